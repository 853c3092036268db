package http

import java.net.URL

/** The outcome of one upload: HTTP status, the redirect target if any, and the wait before the next. */
class HttpResponse(@JvmField val status: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
