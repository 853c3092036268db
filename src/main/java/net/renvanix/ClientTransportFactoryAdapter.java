/*
 * Creates calls for a parent ChannelWrapper, taking the executor, metrics, scheduler, id source
 * and call configuration from the parent's core, and reports the parent's target.
 */
package net.renvanix;

import java.util.logging.Logger;

public final class ClientTransportFactoryAdapter extends rpc.CallChannel {
    public final ChannelWrapper parent;

    public ClientTransportFactoryAdapter(ChannelWrapper grpcOkHttpTransport) {
        this.parent = grpcOkHttpTransport;
    }

    @Override
    public rpc.ChannelNode newCall(com.google.android.gms.common.api.internal.q_2 searchArgs, rpc.CallSettings options) {
        Object defaultValue = CallImpl.DEFAULT;
        Logger logger = ChannelCore.logger;
        // Uses the executor from the call settings when one is set, and the core default
        // otherwise; once the core is closed, the call is given a null scheduler.
        CallImpl clientTransport = new CallImpl(searchArgs,
                options.executor == null ? this.parent.core.defaultExecutor : options.executor, options, this.parent.core.metrics,
                this.parent.core.closed ? null : this.parent.core.transportFactory.delegate.scheduler, this.parent.core.idSource);
        // Read from the core when the call is created, so each call gets the configuration that is
        // current at that moment.
        clientTransport.callConfig = this.parent.core.callConfig;
        return clientTransport;
    }

    @Override
    public java.lang.String getTarget() {
        return this.parent.target;
    }
}
