package app.selritor.bridge

import persistence.EventStore
import transport.TransportContext

/** Reschedules the upload of every transport context in [store] (ChannelHandler's last kind). */
class WorkInitializer(@JvmField val store: EventStore, @JvmField val scheduler: Scheduler) {
    fun interface Scheduler {
        fun schedule(context: TransportContext, attempt: Int, force: Boolean)
    }
}
