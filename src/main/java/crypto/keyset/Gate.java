/*
 * Base type with a single abstract validity test; StateHolder keeps one as its gate.
 */
package crypto.keyset;

public abstract class Gate {

    public abstract boolean isValid();
}
