package persistence

/** [cleanUpAge]: how old, in ms, an event may grow before it is dropped. */
class StoreConfig(@JvmField val cleanUpAge: Long)
