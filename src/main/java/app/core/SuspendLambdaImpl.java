/*
 * Implements a one-argument lambda whose two switchIndex values behave the same. create makes a
 * copy with arity 1 bound to a new callback. invoke and invokeSuspend each pass a value to
 * vg.a_2.f and return the constant vg.x_2.a.
 */
package app.core;

public final class SuspendLambdaImpl extends bh.i_2 implements jh.l_2 {
    public final int switchIndex;

    public SuspendLambdaImpl(int parameterCount, zg.c_2 callback, int switchIndex) {
        super(parameterCount, callback);
        this.switchIndex = switchIndex;
    }

    @Override
    public final zg.c_2 create(zg.c_2 callback) {
        switch (switchIndex) {
            case 0:
                return new SuspendLambdaImpl(1, callback, 0);
            default:
                return new SuspendLambdaImpl(1, callback, 1);
        }
    }

    @Override
    public final Object invoke(Object params) {
        switch (switchIndex) {
            case 0:
                // invoke builds the fresh copy but never calls its invokeSuspend, so only vg.a_2.f
                // on the constant result runs here.
                SuspendLambdaImpl continuation = (SuspendLambdaImpl) create((zg.c_2) params);
                vg.x_2 result = vg.x_2.a;
                vg.a_2.f(result);
                return result;
            default:
                continuation = (SuspendLambdaImpl) create((zg.c_2) params);
                result = vg.x_2.a;
                vg.a_2.f(result);
                return result;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (switchIndex) {
            case 0:
                vg.a_2.f(result);
                return vg.x_2.a;
            default:
                vg.a_2.f(result);
                return vg.x_2.a;
        }
    }
}
