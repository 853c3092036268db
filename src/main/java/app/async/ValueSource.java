/*
 * Each subscriber gets cg.b_2.INSTANCE as its disposable before the value arrives. call() returns
 * the same value synchronously without subscribing, and a new subscriber always receives the same
 * stored value.
 */
package app.async;

/**
 * Signals a success with a value.
 */
public final class ValueSource extends wf.h_2 implements eg.e_2 {
    public final Object value;

    /**
     * Constructs a {@link ValueSource} with the given value.
     *
     * @param value the value to signal
     */
    public ValueSource(Object value) {
        this.value = value;
    }

    @Override
    public void c(wf.j_2 downstream) {
        downstream.a(cg.b_2.INSTANCE);
        downstream.onSuccess(this.value);
    }

    @Override
    public Object call() {
        return value;
    }
}
