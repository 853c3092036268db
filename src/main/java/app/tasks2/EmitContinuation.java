/*
 * Resume state for ChunkCollector.emit: on resume it stores the result, sets label's sign bit, and
 * calls emit again with a null value and itself.
 */
package app.tasks2;

import app.tasks.ChunkCollector;

public final class EmitContinuation extends bh.c_2 {
    public final ChunkCollector collector;

    public EmitContinuation(ChunkCollector _this, zg.c_2 c) {
        super(c);
        this.collector = _this;
    }

    public Object result;

    public int label;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= 0x80000000;
        return this.collector.emit(null, this);
    }
}
