package coroutines

/** The threads a coroutine runs on. */
typealias Dispatcher = kotlinx.coroutines.CoroutineDispatcher
