package backend

import com.google.firebase.encoders.DataEncoder

/** What ChannelHandler.sendRequest posts with: the body's encoder and the read timeout in ms. */
class TransportBackend(@JvmField val encoder: DataEncoder, @JvmField val readTimeout: Int)
