/*
 * Stand-in for the failure that an Outcome holds in place of its value (kotlin.Result's failure
 * as the Java files see it).
 */
package vg;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
