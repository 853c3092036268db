/*
 * Wraps each runnable so its thread first lowers itself to background priority; all threads of one
 * factory share a name.
 */
package app.bootstrap

import android.os.Process
import java.util.concurrent.ThreadFactory

/** Makes background-priority threads named [name]. */
class NamedThreadFactory(private val name: String) : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread({
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        runnable.run()
    }, name)
}
