package transport

/** A backend that events are uploaded to, with the priority of its uploads. */
class TransportContext(@JvmField val backendName: String, @JvmField val priority: Int)
