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
    public UriContentChunkResult(String error, boolean done, byte[] chunk) {
        this.chunk = chunk;
        this.done = done;
        this.error = error;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * UriContentChunkResult.class.hashCode() + Arrays.hashCode(this.chunk)) + Boolean.hashCode(this.done)) + Objects.hashCode(this.error);
    }
    @Override
    public boolean equals(Object other) {
        // Comparing exact classes makes any subclass instance unequal.
        if (other == null || !UriContentChunkResult.class.equals(other.getClass())) {
            return false;
        }
        if (this != other) {
            UriContentChunkResult that = (UriContentChunkResult)other;
            if (!Arrays.equals(this.chunk, that.chunk) || this.done != that.done || !Objects.equals(this.error, that.error)) {
                return false;
            }
        }
        return true;
    }
    @Override
    public String toString() {
        return "UriContentChunkResult(chunk=" + Arrays.toString(this.chunk) + ", done=" + this.done + ", error=" + this.error + ")";
    }

}
