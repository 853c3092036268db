/*
 * Gives the current time in milliseconds, the event store's source of now.
 */
package persistence

fun interface Clock {
    fun getTime(): Long
}
