package app.user.merge

import callback.LineHandler

/** Skips the first [count] lines it is given and adds each later one, with its line end, to [kept]. */
class LineCollector(private val count: Int, private val kept: StringBuilder) : LineHandler {
    private var seen = 0

    override fun handle(line: String) {
        if (seen++ >= count) kept.append(line).append('\n')
    }
}
