/*
 * Stand-in for the failure that a j_2 outcome holds in place of its value (kotlin.Result's failure
 * as the Java files see it).
 */
package vg;

public final class i_2 {
    public final Throwable a;

    public i_2(Throwable exception) {
        this.a = exception;
    }
}
