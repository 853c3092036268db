package loader

/** The image loader's registry, handed in by it: the loader from one model class to one data class. */
fun interface LoaderRegistry {
    fun build(model: Class<*>, data: Class<*>): Loader
}
