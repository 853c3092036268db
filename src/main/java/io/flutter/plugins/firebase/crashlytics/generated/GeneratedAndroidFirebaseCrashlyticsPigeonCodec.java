/*
 * Extends the Flutter standard codec with two custom type tags: 129 for CrashlyticsStackFrame and
 * 130 for RecordErrorRequest. Writing emits the tag byte and then the object's toList() form,
 * encoded recursively; reading reverses this through each type's fromList. All other values go
 * through the standard codec unchanged.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class GeneratedAndroidFirebaseCrashlyticsPigeonCodec extends StandardMessageCodec {
    @Override
    public Object readValueOfType(byte b, ByteBuffer byteBuffer) {
        List list;
        // Java bytes are signed, so tag 129 written below arrives here as -127 (129 - 256). A body
        // that is not a List decodes to null instead of throwing.
        if (b == -127) {
            Object readValue = readValue(byteBuffer);
            if (readValue instanceof List) {
                list = (List) readValue;
            } else {
                list = null;
            }
            if (list != null) {
                return CrashlyticsStackFrame.Companion.fromList(list);
            }
            return null;
        } else if (b != -126) {
            return super.readValueOfType(b, byteBuffer);
        } else {
            Object readValue2 = readValue(byteBuffer);
            if (readValue2 instanceof List) {
                list = (List) readValue2;
            } else {
                list = null;
            }
            if (list != null) {
                return RecordErrorRequest.Companion.fromList(list);
            }
            return null;
        }
    }

    @Override
    public void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object obj) {
        if (obj instanceof RecordErrorRequest) {
            // write(int) keeps only the low 8 bits, so 130 goes out as one byte and reads back as
            // -126.
            byteArrayOutputStream.write(130);
            writeValue(byteArrayOutputStream, ((RecordErrorRequest) obj).toList());
        } else if (!(obj instanceof CrashlyticsStackFrame)) {
            super.writeValue(byteArrayOutputStream, obj);
        } else {
            byteArrayOutputStream.write(129);
            writeValue(byteArrayOutputStream, ((CrashlyticsStackFrame) obj).toList());
        }
    }
}
