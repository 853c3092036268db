package coroutines

/** A coroutine's result that is awaited later. */
typealias Deferred = kotlinx.coroutines.Deferred<Any?>
