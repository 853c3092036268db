/*
 * Mutable holder pairing a fixed Gate with an enabled flag and an optional callback.
 */
package crypto.keyset;

public final class StateHolder {

    public final Gate gate;
    public boolean enabled;
    public StateCallback callback = null;

    public StateHolder(Gate gate) {
        this.gate = gate;
    }
}
