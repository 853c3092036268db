package com.google.android.gms.internal.ads

import java.net.URL

/** The outcome of one upload: HTTP status, the redirect target if any, and the wait before the next. */
class Z2_2(@JvmField val status: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
