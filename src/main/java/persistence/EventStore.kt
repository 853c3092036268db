package persistence

/** Where events wait for upload. */
interface EventStore
