/*
 * Checked exception that carries a message together with its underlying cause.
 */
package app.dispatch;

public final class WrappedException extends java.lang.Exception {
    public WrappedException(java.lang.String message, java.lang.Throwable cause) {
        super(message, cause);
    }
}
