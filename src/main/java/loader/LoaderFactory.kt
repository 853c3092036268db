package loader

/** Makes a Loader, taking what it needs from the registry that the image loader hands in. */
interface LoaderFactory {
    fun createFactory(registry: LoaderRegistry): Loader
}
