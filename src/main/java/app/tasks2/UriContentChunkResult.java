/*
 * Value object for one piece of URI content: the bytes read, whether reading is done, and an error
 * text. Equality and hashing go field by field, the chunk by its bytes.
 */
package app.tasks2;

import java.util.Arrays;
import java.util.Objects;

public final class UriContentChunkResult {
    public final byte[] chunk;

    public final boolean done;

    public final String error;

    /**
     * Parameters come in the order error, done, chunk, the reverse of the fields;
     * ChunkMessageCodec calls it that way.
     */
    public UriContentChunkResult(String str, boolean done, byte[] _chunk) {
        this.chunk = _chunk;
        this.done = done;
        this.error = str;
    }

    @Override    public int hashCode() {
        return 31 * (31 * (31 * UriContentChunkResult.class.hashCode() + Arrays.hashCode(this.chunk)) + Boolean.hashCode(this.done)) + Objects.hashCode(this.error);
    }
    @Override    public boolean equals(Object p0) {
        // Comparing exact classes makes any subclass instance unequal.
        if (p0 == null || !UriContentChunkResult.class.equals(p0.getClass())) {
            return false;
        }
        if (this != p0) {
            UriContentChunkResult that = (UriContentChunkResult)p0;
            if (!Arrays.equals(this.chunk, that.chunk) || this.done != that.done || !Objects.equals(this.error, that.error)) {
                return false;
            }
        }
        return true;
    }
    @Override    public String toString() {
        return "UriContentChunkResult(chunk=" + Arrays.toString(this.chunk) + ", done=" + this.done + ", error=" + this.error + ")";
    }

}
