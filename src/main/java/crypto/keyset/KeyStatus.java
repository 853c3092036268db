/*
 * Named status values compared by identity; KeyDescriptor picks one of the three shared constants
 * below.
 */
package crypto.keyset;

public final class KeyStatus {

    public static final KeyStatus ENABLED = new KeyStatus("ENABLED", 0);

    public static final KeyStatus DISABLED = new KeyStatus("DISABLED", 0);

    public static final KeyStatus DESTROYED = new KeyStatus("DESTROYED", 0);

    public final Object label;
    public final int kind;


    public KeyStatus(Object label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public String toString() {
        // Kind 0 casts label to String and returns it, as all three constants do; any other kind
        // falls back to Object's default text.
        switch (kind) {
            case 0:
                return (String) label;
            default:
        return super.toString();
        }
    }
}
