/*
 * Immutable description of one key: its context, state, position, primary and enabled flags, plus
 * a KeyStatus derived from the state. Priority is always the shared DEFAULT_PRIORITY instance.
 */
package crypto.keyset;

import common.Strategy;

import keydata.KeyStateType;

public final class KeyDescriptor {

    public static final Strategy DEFAULT_PRIORITY = new Strategy(7);
    public final Strategy priority;
    public final int index;
    public final boolean primary;
    public final KeyStateType kind;
    public final com.bumptech.glide.f_2 context;
    public final KeyStatus status;
    public final boolean enabled;

    public KeyDescriptor(com.bumptech.glide.f_2 context, KeyStateType kind, int index, boolean primary, boolean enabled) {
        this.context = context;
        this.kind = kind;
        // Maps the state by ordinal: 1 gives ENABLED, 3 gives DESTROYED, and any other value, such
        // as 0 or 2, gives DISABLED.
        this.status = switch (kind.ordinal()) {
            case 1 ->KeyStatus.ENABLED;
            case 3 ->KeyStatus.DESTROYED;
            default ->KeyStatus.DISABLED;
        };
        this.index = index;
        this.primary = primary;
        this.enabled = enabled;
        this.priority = DEFAULT_PRIORITY;
    }

    public final com.bumptech.glide.f_2 getContext() {
        priority.getClass();
        return context;
    }

}
