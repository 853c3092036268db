package persistence

/** Where counts of dropped events wait for the next metrics upload. */
interface MetricsStore
