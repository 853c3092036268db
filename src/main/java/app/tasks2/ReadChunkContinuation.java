/*
 * Resume state for ContentStore.read, holding owner, offset and label; on resume it stores the
 * result, sets label's sign bit and calls read again with 0L.
 */
package app.tasks2;

public final class ReadChunkContinuation extends bh.c_2 {
    public long offset;
    public final ContentStore owner;
    public Object result;

    public int label;

    public ReadChunkContinuation(ContentStore owner, bh.c_2 continuationCallback) {
        super(continuationCallback);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ContentStore.read(this.owner, 0L, this);
    }
}
