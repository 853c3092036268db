/*
 * Stand-in for the outcome holder that the Java files build and read (kotlin.Result as those files
 * see it, which Java code can't construct or open): a value, or an i_2 failure in its place.
 */
package vg;

public final class j_2 {
    public final Object a;

    public j_2(Object value) {
        this.a = value;
    }

    /** The failure's exception, or null when the outcome is a value. */
    public static Throwable a(Object value) {
        return value instanceof i_2 ? ((i_2) value).a : null;
    }
}
