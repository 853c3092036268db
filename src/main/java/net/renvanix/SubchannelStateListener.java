/*
 * Reacts to state changes of one subchannel by building a picker for the new state and publishing
 * the state and picker through the balancer's helper. SHUTDOWN is ignored, and IDLE or
 * TRANSIENT_FAILURE also ask the helper for a refresh.
 */
package net.renvanix;

import checks.StateErrors;

public final class SubchannelStateListener implements rpc.StateListener {
    public final BalancerState lbState;
    public final rpc.ChannelNode picker;


    public SubchannelStateListener(BalancerState stateMachine, rpc.ChannelNode picker) {
        this.lbState = stateMachine;
        this.picker = picker;
    }

    @Override
    public void onStateChange(rpc.StateInfo newState) {
        BalancerState stateMachine = this.lbState;
        rpc.PickerHost helper = stateMachine.helper;
        rpc.ConnectionState newStateCode = newState.state;
        if (newStateCode == rpc.ConnectionState.SHUTDOWN) {
            return;
        }
        rpc.ConnectionState newStateCode2 = rpc.ConnectionState.IDLE;
        if (newStateCode == rpc.ConnectionState.TRANSIENT_FAILURE || newStateCode == newStateCode2) {
            helper.requestRefresh();
        }
        // While the balancer sits in TRANSIENT_FAILURE, a CONNECTING change is not published, so
        // the failing picker stays in place, and IDLE triggers a reconnect in place of a picker
        // update.
        if (stateMachine.currentState == rpc.ConnectionState.TRANSIENT_FAILURE) {
            if (newStateCode == rpc.ConnectionState.CONNECTING) {
                return;
            }
            if (newStateCode == newStateCode2) {
                stateMachine.reconnect();
                return;
            }
        }
        rpc.Picker picker = null;
        // Ordinal 0 yields an empty pick, 1 picks this node, 2 fails with the new status, 3 defers
        // to a picker over the balancer and node, and anything else is reported as unsupported
        // with no update.
        int code = newStateCode.ordinal();
        switch (code) {
            case 0:
                picker = new FixedPicker(rpc.PickOutcome.EMPTY);
                break;
            case 1:
                rpc.ChannelNode node = this.picker;
                picker = new FixedPicker(rpc.PickOutcome.withNode(node, null));
                break;
            case 2:
                picker = new FixedPicker(rpc.PickOutcome.withError(newState.status));
                break;
            case 3:
                picker = new DeferredPicker(stateMachine, this.picker);
                break;
            default:
                StateErrors.reportUnsupported(newStateCode, "Unsupported state:");
                return;
        }
        // Recorded before updateState so the TRANSIENT_FAILURE check above sees it on the next
        // change.
        stateMachine.currentState = newStateCode;
        helper.updateState(newStateCode, picker);
        return;
    }
}
