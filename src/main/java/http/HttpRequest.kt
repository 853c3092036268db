package http

import logs.LogBatch
import java.net.URL

/** One upload: where it goes, the optional API key and the batch it carries. */
class HttpRequest(@JvmField val url: URL, @JvmField val apiKey: String?, @JvmField val body: LogBatch)
