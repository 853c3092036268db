/*
 * Runs one of five small suspend bodies, chosen by kind, each acting on the stored input. create
 * copies the lambda with a new continuation. invoke builds such a copy and runs invokeSuspend with
 * Unit. invokeSuspend first rethrows any failed result and then does the work for its kind. Kind 1
 * hands out counters from a shared tracker under its lock, kind 2 turns an HTTP response into
 * bytes, and the default kind completes an Awaitable.
 */
package ads.mediation;

import ads_mobile_sdk.c63;
import ads_mobile_sdk.gv2;
import ads_mobile_sdk.jk;
import ads_mobile_sdk.li3;
import ads_mobile_sdk.ws;
import ads_mobile_sdk.y31;

import collections.CollectionUtils;

import continuation.ContinuationCallback;

import coroutines.SuspendLambdaBase;

import functions.UnaryFunction;

import java.util.Set;

import jobs.Awaitable;
import jobs.AwaitableImpl;

import lang.ResultUtils;
import lang.Unit;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AdCoroutine extends SuspendLambdaBase implements UnaryFunction {

    /**
     * Kinds 0 to 3 have their own branches; any other value is handled as kind 4, with the input
     * cast to Awaitable.
     */
    public final int kind;
    public final Object input;

    public AdCoroutine(Object input, ContinuationCallback continuationCallback, int kind) {
        super(1, continuationCallback);
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final ContinuationCallback create(ContinuationCallback continuationCallback) {
        switch (this.kind) {
            case 0:
                return new AdCoroutine((c63) this.input, continuationCallback, 0);
            case 1:
                return new AdCoroutine((li3) this.input, continuationCallback, 1);
            case 2:
                return new AdCoroutine((Response) this.input, continuationCallback, 2);
            case 3:
                return new AdCoroutine((ws) this.input, continuationCallback, 3);
            default:
                return new AdCoroutine((Awaitable) this.input, continuationCallback, 4);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ContinuationCallback callback = (ContinuationCallback) obj;
                new AdCoroutine((c63) this.input, callback, 0).invokeSuspend(Unit.INSTANCE);
                throw null;
            case 1:
                ContinuationCallback callback2 = (ContinuationCallback) obj;
                return new AdCoroutine((li3) this.input, callback2, 1).invokeSuspend(Unit.INSTANCE);
            case 2:
                ContinuationCallback callback3 = (ContinuationCallback) obj;
                return new AdCoroutine((Response) this.input, callback3, 2).invokeSuspend(Unit.INSTANCE);
            case 3:
                ContinuationCallback callback4 = (ContinuationCallback) obj;
                return new AdCoroutine((ws) this.input, callback4, 3).invokeSuspend(Unit.INSTANCE);
            default:
                // The default path goes through create, which resets kind to 4, and it returns
                // Unit whatever invokeSuspend yields.
                AdCoroutine adCoroutine = (AdCoroutine) this.create((ContinuationCallback) obj);
                Unit unit = Unit.INSTANCE;
                adCoroutine.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i = this.kind;
        // Default for the ad-unit counter when no value is stored yet for the key.
        int storedAdUnitCount = 0;
        switch (i) {
            case 0:
                ResultUtils.throwOnFailure(result);
                ((c63) this.input).getClass();
                throw null;
            case 1:
                ResultUtils.throwOnFailure(result);
                li3 input = (li3) this.input;
                jk tracker = input.o;
                Set set = input.p;
                String adUnitId = input.f.a.a.m();
                tracker.getClass();
                set.getClass();
                // Hands out a running sequence number plus counters per joined key set and per ad unit and key set.
                synchronized (tracker.g) {
                    // The sequence is read and incremented under tracker.g, so concurrent callers
                    // each get a distinct value: 0, then 1, and so on.
                    int sequence = tracker.h;
                    tracker.h = sequence + 1;
                    y31 counts;
                    // An empty set touches neither map and yields only the sequence, with both
                    // counts null.
                    if (set.isEmpty()) {
                        counts = new y31(sequence, null, null);
                    } else {
                        // Example: for elements a and b in that order the key is "a,b"; the first
                        // call returns count 0 and stores 1, and the next returns 1 and stores 2.
                        String setKey = CollectionUtils.joinToString(CollectionUtils.toList(set), ",", null, null, 0, null, 62);
                        Integer storedSetCount = (Integer) tracker.i.get(setKey);
                        if (storedSetCount == null) {
                            storedSetCount = 0;
                        }
                        int setCount = storedSetCount;
                        tracker.i.put(setKey, setCount + 1);
                        // Without an ad unit id, only the set counter advances and the ad-unit
                        // count stays null.
                        if (adUnitId == null) {
                            counts = new y31(sequence, setCount, null);
                        } else {
                            // Example: ad unit u with set key a,b gives "u|a,b", which is counted
                            // separately from the set-only counter.
                            String adUnitKey = adUnitId + "|" + setKey;
                            Integer previousAdUnitCount = (Integer) tracker.j.get(adUnitKey);
                            if (previousAdUnitCount != null) {
                                storedAdUnitCount = previousAdUnitCount;
                            }
                            int adUnitCount = storedAdUnitCount;
                            tracker.j.put(adUnitKey, adUnitCount + 1);
                            counts = new y31(sequence, setCount, adUnitCount);
                        }
                    }
                    // Returning inside synchronized releases the lock, and each returned count is
                    // the value from before this call's increment.
                    return counts;
                }
            case 2:
                ResultUtils.throwOnFailure(result);
                ResponseBody body = ((Response) this.input).g;
                byte[] bytes;
                // bytes() reads the whole body; a missing body or null bytes both give an empty
                // array, so gv2 never receives null.
                if (body == null || (bytes = body.bytes()) == null) {
                    bytes = new byte[0];
                }
                return new gv2(bytes);
            case 3:
                ResultUtils.throwOnFailure(result);
                return ws.a((ws) this.input);
            default:
                Unit unit = Unit.INSTANCE;
                ResultUtils.throwOnFailure(result);
                Awaitable awaitContinuation = (Awaitable) this.input;
                // A null Awaitable is skipped; otherwise it is completed with Unit, and the cast
                // requires an AwaitableImpl.
                if (awaitContinuation != null) {
                    ((AwaitableImpl) awaitContinuation).complete(unit);
                }
                return unit;
        }
    }
}
