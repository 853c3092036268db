package app.selritor.bridge

import persistence.EventStore

/** A metrics upload; once sent, its store's dropped counts are cleared (ChannelHandler kind 2). */
class UploadTask(@JvmField val store: EventStore)
