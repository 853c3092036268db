package app.core2

/** How much is logged, from the most verbose level to errors alone. */
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
