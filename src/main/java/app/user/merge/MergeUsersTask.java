/*
 * Sends a request carrying an old and a new app user id and then settles the callbacks that the
 * session keeps under this task's key. The kind field picks one of two paths for every step. Path
 * 0 resolves no-argument success callbacks. Any other kind passes parsed results and a created
 * flag to result callbacks. On success or failure, the callback list is taken out of the session
 * map under the session lock and then invoked after the lock is released. A non-success response
 * is logged and routed into handleError, so both failure routes end by calling each pending error
 * callback once.
 */
package app.user.merge;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.core2.ErrorEvent;
import app.core2.ErrorType;
import app.network.Method;
import app.network.Response;
import app.network.StringBody;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MergeUsersTask extends ApiTask {

    public final String appUserId;
    public final String newAppUserId;
    public final Session session;
    /**
     * Looks up the callback list in the session's pending maps; it must be the key under which the
     * callers stored their pairs, or nothing is invoked.
     */
    public final List key;
    // Selects the request: 0 uses the per-user endpoint, any other value the shared one.
    public final int kind;

    public MergeUsersTask(String appUserId, String newAppUserId, Session session, List key, int kind) {
        this.kind = kind;
        this.appUserId = appUserId;
        this.newAppUserId = newAppUserId;
        this.session = session;
        this.key = key;
    }

    @Override
    public final Response buildRequest() {
        switch (kind) {
            case 0:
                // Path 0 passes the user id as a StringBody in the slot the other path fills with
                // Method.IDENTIFY, and passes no field list.
                Map map = wg.x_2.p0(new Pair<>("app_user_id", this.appUserId), new Pair<>("new_app_user_id", this.newAppUserId));
                return RequestBuilder.build(this.session.requestBuilder, this.session.config.baseUrl, new StringBody(this.appUserId), map, null, (Map) this.session.headerStore.headers, this.session.config.forceRefresh, 416);

            default:
                Map map_2 = wg.x_2.p0(new Pair<>("app_user_id", this.appUserId), new Pair<>("new_app_user_id", this.newAppUserId));
                // The shared request also gets both ids as an ordered list of pairs, alongside the
                // map built from the same two pairs.
                List fields = wg.l_2.z0(new Pair[]{new Pair<>("app_user_id", this.appUserId), new Pair<>("new_app_user_id", this.newAppUserId)});
                return RequestBuilder.build(this.session.requestBuilder, this.session.config.baseUrl, Method.IDENTIFY, map_2, fields, (Map) this.session.headerStore.headers, this.session.config.forceRefresh, 416);
        }
    }

    @Override
    public final void handleResponse(Response response) throws JSONException {
        switch (kind) {
            case 0:
                if (FlowUtils.isSuccess(response)) {
                    Session session = this.session;
                    List key = this.key;
                    List callbacks;
                    // Removing the entry under the session lock means each stored list is run by
                    // at most one response or error; a later call for the same key gets null and
                    // invokes nothing.
                    synchronized (session) {
                        Map pendingCallbacks;
                        synchronized (session) {
                            pendingCallbacks = session.pendingCallbacks;
                        }
                        callbacks = (List) pendingCallbacks.remove(key);
                    }
                    if (callbacks != null) {
                        // Each pair holds a no-argument success function first and an error
                        // function second; on path 0 only the first is called.
                        for (Pair pair : (List<Pair>) callbacks) {
                            ((Function0) pair.getFirst()).invoke();
                        }
                    }
                } else {
                    ErrorEvent error = FlowUtils.toError(response);
                    FlowUtils.logError(error);
                    // A failed response reuses handleError, so its error reaches the second
                    // function of every pending pair.
                    handleError(error);
                }
                return;
            default:
                if (FlowUtils.isSuccess(response)) {
                    Session session = this.session;
                    List key = this.key;
                    List callbacks;
                    synchronized (session) {
                        Map pendingResultCallbacks;
                        synchronized (session) {
                            pendingResultCallbacks = session.pendingResultCallbacks;
                        }
                        callbacks = (List) pendingResultCallbacks.remove(key);
                    }
                    if (callbacks != null) {
                        for (Pair pair : (List<Pair>) callbacks) {
                            Function2 onSuccess = (Function2) pair.getFirst();
                            Function1 onError = (Function1) pair.getSecond();
                            // A 201 status sets created to true; any other success code passes
                            // false.
                            boolean created = response.responseCode == 201;
                            // A success with an empty body cannot be parsed, so that pair's error
                            // function gets an UnknownError instead, e.g. a 204 reply. The loop
                            // then goes on to the remaining pairs.
                            if (response.getBody().length() > 0) {
                                onSuccess.invoke(ResponseParser.parse(response), created);
                                continue;
                            }
                            ErrorEvent error = new ErrorEvent(ErrorType.UnknownError, null);
                            FlowUtils.logError(error);
                            onError.invoke(error);
                        }
                    }
                } else {
                    ErrorEvent error = FlowUtils.toError(response);
                    FlowUtils.logError(error);
                    handleError(error);
                }
                return;
        }
    }

    @Override
    public final void handleError(ErrorEvent error) {
        // Error handling mirrors handleResponse: path 0 drains pendingCallbacks, other kinds drain
        // pendingResultCallbacks, and in both the error goes to each pair's second function.
        switch (kind) {
            case 0:
                {
                    Session session = this.session;
                    List key = this.key;
                    List callbacks;
                    synchronized (session) {
                        Map pendingCallbacks;
                        synchronized (session) {
                            pendingCallbacks = session.pendingCallbacks;
                        }
                        // The list is detached while the lock is held, but the callbacks run only
                        // after it is released, so a callback that itself locks the session does
                        // not run inside this block.
                        callbacks = (List) pendingCallbacks.remove(key);
                    }
                    if (callbacks != null) {
                        for (Pair pair : (List<Pair>) callbacks) {
                            ((Function1) pair.getSecond()).invoke(error);
                        }
                    }
                    return;
                }
            default:
                {
                    Session session = this.session;
                    List key = this.key;
                    List callbacks;
                    synchronized (session) {
                        Map pendingResultCallbacks;
                        synchronized (session) {
                            pendingResultCallbacks = session.pendingResultCallbacks;
                        }
                        callbacks = (List) pendingResultCallbacks.remove(key);
                    }
                    if (callbacks != null) {
                        // A key with no pending list, for example one already drained by an
                        // earlier response, gives null and the error is dropped without any
                        // callback.
                        for (Pair pair : (List<Pair>) callbacks) {
                            ((Function1) pair.getSecond()).invoke(error);
                        }
                    }
                    return;
                }
        }
    }
}
