package construction

/** Creates one new instance of the type it was made for. */
interface InstanceFactory {
    fun createInstance(): Any?
}
