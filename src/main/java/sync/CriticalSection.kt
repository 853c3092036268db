package sync

/** Database work that runs as one unit and returns its result. */
interface CriticalSection {
    fun runDatabaseTask(): Any?
}
