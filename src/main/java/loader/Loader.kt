package loader

/** Loads the data that a model, such as a resource id, stands for. */
fun interface Loader {
    fun load(model: Any): Any?
}
