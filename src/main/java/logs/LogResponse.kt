package logs

import android.util.JsonReader
import java.io.Reader

/** The server's answer to an upload: how long to wait before the next request, 0 when not given. */
class LogResponse(@JvmField val nextRequestMillis: Long) {
    companion object {
        @JvmStatic
        fun parse(reader: Reader): LogResponse {
            val json = JsonReader(reader)
            try {
                json.beginObject()
                while (json.hasNext()) {
                    if (json.nextName() == "nextRequestWaitMillis") {
                        return LogResponse(json.nextString().toLong())
                    }
                    json.skipValue()
                }
                return LogResponse(0L)
            } finally {
                json.close()
            }
        }
    }
}
