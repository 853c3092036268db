/*
 * Stand-in for the outcome holder that the Java files build and read (kotlin.Result as those files
 * see it, which Java code can't construct or open): a value, or a Failure in its place.
 */
package vg;

public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    /** The failure's exception, or null when the outcome is a value. */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }
}
