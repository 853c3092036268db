package format

import app.core2.LogLevel

object LogTags {
    /** The tag of a log line: [prefix] followed by the level's name. */
    @JvmStatic
    fun prefix(level: LogLevel, prefix: StringBuilder): String = prefix.append(level.name).toString()
}
