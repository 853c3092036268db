/*
 * Extends ye.b0_2 with custom types, each written as a tag byte followed by a List of its fields,
 * which readValueOfType turns back into objects. Kind 0 knows UriContentChunkResult. Any other
 * kind knows BoolValue and BoolFlag and uses the same first tag for a different type, so the two
 * kinds cannot read each other's output. Unknown tags and values go to the superclass.
 */
package app.tasks2;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;

import ve.BoolFlag;
import ve.BoolValue;

public final class ChunkMessageCodec extends ye.b0_2 {
    public final int kind;

    public ChunkMessageCodec(int kind) {
        this.kind = kind;
    }

    // Custom types are tagged 129 (-127 as a byte) and 130 (-126 as a byte).
    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
        switch(this.kind) {
            case 0:
                switch(type) {
                    case -127: {
                        Object raw = readValue(buffer);
                        // A nested value that is not a List yields null instead of an exception.
                        List list = (raw instanceof List) ? (List) raw : null;
                        UriContentChunkResult result;
                        if (list != null) {
                            // Positions 0, 1 and 2 hold chunk, done and error, the order
                            // writeValue uses; a null done fails at unboxing.
                            byte[] chunk = (byte[])list.get(0);
                            Object arg1 = list.get(1);
                            boolean done = ((Boolean) arg1).booleanValue();
                            String error = (String)list.get(2);
                            result = new UriContentChunkResult(error, done, chunk);
                        } else {
                            result = null;
                        }
                        return result;
                    }
                    default:
                        return super.readValueOfType(type, buffer);
                }
            default:
                switch(type) {
                    case -127: {
                        Object raw = readValue(buffer);
                        List list = (raw instanceof List) ? (List) raw : null;
                        if (list != null) {
                            // The Boolean may be null; it is passed to BoolValue as is.
                            Boolean value = (Boolean)list.get(0);
                            return new BoolValue(value);
                        }
                        return (BoolValue)null;
                    }

                    case -126: {
                        Object raw = readValue(buffer);
                        List list = (raw instanceof List) ? (List) raw : null;
                        if (list != null) {
                            Boolean flag = (Boolean)list.get(0);
                            return new BoolFlag(flag);
                        }
                        return (BoolFlag)null;
                    }

                    default:
                        return super.readValueOfType(type, buffer);
                }
        }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
        switch(this.kind) {
            case 0:
                if (value instanceof UriContentChunkResult) {
                    // This tag must match the case read in readValueOfType for the same kind.
                    stream.write(129);
                    UriContentChunkResult chunkResult = (UriContentChunkResult)value;
                    // Recursing through this.writeValue sends the list and its elements back
                    // through this dispatch, with the byte array, Boolean and String falling to
                    // the superclass.
                    this.writeValue(stream, wg.l_2.z0(new Serializable[]{chunkResult.chunk, chunkResult.done, chunkResult.error}));
                } else {
                    super.writeValue(stream, value);
                }
                return;
            default:
                if (value instanceof BoolValue) {
                    stream.write(129);
                    BoolValue boolResult = (BoolValue)value;
                    // Each boolean wrapper is written as a one-element list, which the reader
                    // takes apart with get(0).
                    this.writeValue(stream, n5.b_2.g0(boolResult.value));
                } else if (value instanceof BoolFlag) {
                    stream.write(130);
                    BoolFlag boolFlag = (BoolFlag)value;
                    this.writeValue(stream, n5.b_2.g0(boolFlag.value));
                } else {
                    super.writeValue(stream, value);
                }
                return;
        }
    }
}
