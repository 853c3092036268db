/*
 * Wraps an upstream flow so that each collect goes through a new ChunkCollector built with
 * chunkSize. It returns the suspended marker if upstream suspends, otherwise x_2.a.
 */
package app.tasks2;

import app.tasks.ChunkCollector;

import vg.x_2;

public final class ChunkedFlow implements zh.i_2 {
    public final zh.i_2 upstream;

    public final int chunkSize;

    public ChunkedFlow(zh.e1_2 _upstream, int _chunkSize) {
        this.upstream = _upstream;
        this.chunkSize = _chunkSize;
    }

    @Override
    public Object collect(zh.j_2 flowCollector, zg.c_2 cont) {
        ChunkCollector collector = new ChunkCollector(this.chunkSize, 1, flowCollector);
        Object obj = this.upstream.collect(collector, cont);
        return obj == ah.a_2.COROUTINE_SUSPENDED ? obj : x_2.a;
    }

}
