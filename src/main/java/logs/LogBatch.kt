package logs

/** The log events of one upload, in the order they are sent. */
class LogBatch(@JvmField val events: List<Any?>)
