/*
 * Packs many small callbacks into one class. Each instance carries an integer kind plus two
 * untyped slots, payload and extra, and whichever interface method fires casts those slots to the
 * types it needs. apply, execute, onComplete and run switch on kind to choose a branch, while the
 * other methods ignore kind and use the slots directly. The branches cover SQLite event-store
 * upkeep, Task completion hooks, a billing config response that completes a pending call only for
 * the first response seen, channel reads for a URL request, and connection and response callbacks.
 * The creator must pair kind with slot types of the right kind, because a mismatch shows up only
 * as a ClassCastException when the callback runs.
 */
package app.core;

import ads_mobile_sdk.u13;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.http.UrlResponseInfo;

import app.billing.BillingCallbacks;
import app.billing.PendingBillingCall;
import app.channel.ChannelResult;
import app.core2.LogLevel;
import app.core2.LogSink;
import crypto.keyset.KeyDescriptor;
import app.crypto.registry.FactoryInput;
import app.crypto.registry.PrimitiveFactory;
import app.dispatch.LogMessageSupplier;
import app.events.EventRecord;
import app.events.TransportTarget;
import app.eventstore.DatabaseFunction;
import app.eventstore.MetadataEntry;
import app.eventstore.SqliteEventStore;
import app.eventstore.StoredEvent;
import app.functions.Action;
import app.http.CallbackAction;
import app.http.ConnectionOpener;
import app.http.RequestAction;
import app.http.ResponseSession;
import app.http.TrackedResponseInfo;
import app.http.UrlCallback;
import app.http.UrlReadCallback;
import app.http.UrlRedirectInfo;
import app.http.UrlRequestState;
import app.lang.EmptyResult;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import app.sync.CriticalSection;
import app.text.LogFormat;
import app.transport.Priority;
import app.user.merge.FlowUtils;
import app.user.merge.LogConfig;
import app.user.merge.LogMessageKey;
import app.user.merge.LogMessageKeyMappings;
import app.work.FlagRunnable;
import app.work.GuardedTaskRunnable;
import app.work.ImmediateExecutor;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;

import io.flutter.plugins.firebase.crashlytics.ElfBuildIdReader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * # Dispatch adapter
 * Adapter class bridging switched dispatch targets with their callback signatures.
 */
public final class DispatchAdapter implements OnCompleteListener, OnFailureListener, FirebaseInAppMessagingDisplay, ElfBuildIdReader.StreamSource, BillingConfigResponseListener, CriticalSection, DatabaseFunction, UrlCallback, UrlReadCallback, androidx.concurrent.futures.l_2 {

    /**
     * Chooses the branch in apply (9), execute (7), onComplete (0) and run (12). Any other value
     * falls to each switch's default, and the other methods never read it.
     */
    public final int kind;
    /**
     * First operand. Its type depends on the method and kind, for example Executor for a,
     * SqliteEventStore for apply, or UrlRequestState for runChecked.
     */
    public final Object payload;
    /**
     * Second operand, cast per branch like payload: a SQL string, TransportTarget, id Iterable,
     * drop-count map, ByteBuffer, URL and so on.
     */
    public final Object extra;

    public DispatchAdapter(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Submits the Action in extra to the Executor in payload and returns EmptyResult.INSTANCE at
     * once, without waiting for the task.
     */
    @Override
    public Object a(androidx.concurrent.futures.k completer) {
        var executor = (Executor) payload;
        var callback = (Action) extra;
        // One flag object is handed to both the listener runnable and the task runnable, so the
        // two share this state.
        var state = new AtomicBoolean(false);
        var cancel = new FlagRunnable(state, 1);
        ListenableFuture future = completer.c;
        // The listener is attached only when the completer has a future, and it is attached before
        // the task is submitted.
        if (future != null) future.addListener(cancel, ImmediateExecutor.INSTANCE);
        executor.execute(new GuardedTaskRunnable(state, completer, callback, 1));
        return EmptyResult.INSTANCE;
    }

    /**
     * Despite the method name, this only asks the PrimitiveFactory to create an object from the
     * descriptor's context and the FactoryInput's value. Any GeneralSecurityException from create
     * propagates to the caller.
     */
    public Object decryptPayload(KeyDescriptor descriptor) throws GeneralSecurityException {
        PrimitiveFactory handle = (PrimitiveFactory) payload;
        FactoryInput binding = (FactoryInput) extra;
        return handle.create(descriptor.getContext(), binding.get());
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 9: {
                var self = (SqliteEventStore) payload;
                String pruneSql = (String) extra;
                SQLiteDatabase db = (SQLiteDatabase) input;
                // Dereferences the store so that a null payload fails with NullPointerException
                // before any SQL runs.
                self.getClass();
                // Runs the caller's prune statement first, before the sweep of rows whose attempt
                // count is 16 or more.
                db.compileStatement(pruneSql).execute();
                // Counts rows at or above the attempt threshold per transport, so each transport's
                // drop is recorded with its own count.
                Cursor cursor =
                    db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP"
                            + " BY transport_name",
                        null);
                try {
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        String transportName = cursor.getString(1);
                        self.recordDropped(
                            count, LogEventDropped.Reason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    // Closes the cursor in finally, so it is released even if recordDropped
                    // throws.
                    cursor.close();
                }
                // The delete must follow the counting: run earlier, it would remove the rows first
                // and the drops would never be recorded.
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }

            default: {
                var self = (SqliteEventStore) payload;
                TransportTarget requested = (TransportTarget) extra;
                SQLiteDatabase db = (SQLiteDatabase) input;
                var config = self.config;
                // Loads up to loadBatchSize events at the requested priority first, then tops up
                // from the other priorities in enum order.
                ArrayList<StoredEvent> events = self.loadEvents(db, requested, config.loadBatchSize);
                for (Priority priority : Priority.values()) {
                    if (priority != requested.priority) {
                        // Remaining room in the batch. For example, with a batch size of 100 and
                        // 70 already loaded, the next priority is asked for 30.
                        int want = config.loadBatchSize - events.size();
                        // Stops as soon as the batch is full, so later priorities are not queried.
                        if (want <= 0) break;
                        events.addAll(
                            self.loadEvents(db, requested.withPriority(priority), want));
                    }
                }
                HashMap<Long, Set<MetadataEntry>> loaded = new HashMap<>();
                // Builds a comma-separated id list, for example ids 4, 9 and 12 give "event_id IN
                // (4,9,12)". No comma follows the last id.
                StringBuilder query = new StringBuilder("event_id IN (");
                for (int i = 0; i < events.size(); i++) {
                    query.append(events.get(i).id);
                    if (i < events.size() - 1) query.append(',');
                }
                query.append(')');
                Cursor metadata =
                    db.query(
                        "event_metadata",
                        new String[] {"event_id", "name", "value"},
                        query.toString(),
                        null,
                        null,
                        null,
                        null);
                try {
                    while (metadata.moveToNext()) {
                        long eventId = metadata.getLong(0);
                        // Groups metadata rows by event id, creating the set the first time an id
                        // is seen.
                        Set<MetadataEntry> set = loaded.get(eventId);
                        if (set == null) {
                            set = new HashSet<>();
                            loaded.put(eventId, set);
                        }
                        set.add(
                            new MetadataEntry(
                                metadata.getString(1), metadata.getString(2)));
                    }
                } finally {
                    metadata.close();
                }
                ListIterator<StoredEvent> iterator = events.listIterator();
                while (iterator.hasNext()) {
                    StoredEvent previous = iterator.next();
                    long id = previous.id;
                    // Events with no metadata rows are left untouched in the list.
                    if (!loaded.containsKey(id)) continue;
                    com.google.android.gms.internal.consent_sdk.z_2 builder = previous.event.toBuilder();
                    for (MetadataEntry entry : loaded.get(id)) {
                        builder.d(entry.name, entry.value);
                    }
                    TransportTarget transport = previous.target;
                    EventRecord context = builder.e();
                    // ListIterator.set replaces the element in place, keeping the list order, the
                    // id and the target, while the event now carries its metadata.
                    iterator.set(new StoredEvent(id, transport, context));
                }
                return events;
            }
        }
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 7: {
                var uploader = (com.google.android.gms.internal.consent_sdk.c_2) payload;
                Iterable ids = (Iterable) extra;
                var store = (SqliteEventStore) uploader.c;
                // Skips the statement when there are no ids, so an empty id list never reaches
                // SQL.
                if (ids.iterator().hasNext()) {
                    String deleteSql = "DELETE FROM events WHERE _id in ".concat(SqliteEventStore.toIdList(ids));
                    store.getDatabase().compileStatement(deleteSql).execute();
                }
                return null;
            }

            default: {
                var uploader = (com.google.android.gms.internal.consent_sdk.c_2) payload;
                // Each map entry is a transport key with an Integer count, recorded as a drop with
                // reason INVALID_PAYLOD. The Integer is widened to long.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) extra).entrySet()) {
                    // This branch reads the store from uploader.i, whereas kind 7 reads it from
                    // uploader.c.
                    var store = (SqliteEventStore) uploader.i;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    store.recordDropped(count, LogEventDropped.Reason.INVALID_PAYLOD, key);
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0: {
                var self = (u13) payload;
                var future = (TaskCompletionSource) extra;
                // Removes the completion source from self.e while holding the lock on self.f, so
                // the removal is serialized with other code that locks the same object.
                synchronized (self.f) {
                    self.e.remove(future);
                }
                return;
            }

            default: {
                // Hands the plugin, the channel result and the finished task to the plugin's
                // static q method.
                FlutterFirebaseMessagingPlugin.q(
                    (FlutterFirebaseMessagingPlugin) payload,
                    (ChannelResult) extra,
                    task);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Forwards the failure with the provider and the string in extra to
        // DebugAppCheckProvider.a.
        DebugAppCheckProvider.a((DebugAppCheckProvider) payload, (String) extra, e);
    }

    @Override
    public void displayMessage(
        InAppMessage inAppMessage,
        FirebaseInAppMessagingDisplayCallbacks displayCallbacks) {
        // Delegates display to the static a method of the display class, passing the activity held
        // in extra.
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a(
            (com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) payload,
            (Activity) extra,
            inAppMessage,
            displayCallbacks);
    }

    @Override
    public InputStream open() throws IOException {
        // Returns whatever Companion.b yields for the zip file and entry in payload and extra.
        ElfBuildIdReader.Companion self = null;
        return self.b(
            (ZipFile) payload,
            (ZipEntry) extra);
    }

    @Override
    public void onBillingConfigResponse(BillingResult result, BillingConfig config) {
        var billingResponseReceived = (AtomicBoolean) payload;
        var asyncClient = (PendingBillingCall) extra;
        // Dereferences result so that a null BillingResult throws before the flag is touched.
        result.getClass();
        // getAndSet makes the first response win. Any later response sees true, logs instead, and
        // never completes the pending call again.
        if (billingResponseReceived.getAndSet(true)) {
            LogMessageKey key = LogMessageKey.GOOGLE_ERROR;
            LogMessageSupplier message = new LogMessageSupplier(key, result, 3);
            // key is always GOOGLE_ERROR, so exactly one branch runs. Error branches log every
            // time, while WARN, INFO and DEBUG branches log only when enabled, and every path
            // returns without completing the call.
            switch (LogMessageKeyMappings.$SwitchMap$app$user$merge$LogMessageKey[key.ordinal()]) {
                case 1: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    // compareTo <= 0 means the configured level is at or below DEBUG, so the
                    // message supplier is invoked only when its text will be written.
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.debug(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 2:
                    FlowUtils.logHandler.error((String) message.invoke(), (Throwable) null);
                    return;
                case 3: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.warn(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 4: {
                    LogLevel level = LogLevel.INFO;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.info(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 5: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.debug(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 6:
                    FlowUtils.logHandler.error((String) message.invoke(), (Throwable) null);
                    return;
                case 7: {
                    LogLevel level = LogLevel.INFO;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.info(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 8: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.debug(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 9: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.debug(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 10: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.warn(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 11: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.warn(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 12:
                    FlowUtils.logHandler.error((String) message.invoke(), (Throwable) null);
                    return;
                case 13: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.level.compareTo(level) <= 0) {
                        sink.warn(LogFormat.withLevel(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
                        break;
                    }
                    return;
                }
                case 14:
                    FlowUtils.logHandler.error((String) message.invoke(), (Throwable) null);
                    return;
                default:
                    break;
            }
            return;
        }
        // Reached only by the first response, which passes the billing result and config to the
        // pending call.
        BillingCallbacks.complete(
            asyncClient, result, config, null, 12);
    }

    @Override
    public void runChecked() throws IOException {
        var self = (UrlRequestState) payload;
        var buffer = (ByteBuffer) extra;
        int bytesRead;
        ReadableByteChannel stream = self.channel;
        // A missing channel counts as end of stream (-1), and readCount goes up only when a real
        // read happens.
        if (stream != null) {
            self.readCount++;
            bytesRead = stream.read(buffer);
        } else {
            bytesRead = -1;
        }
        var callbackExecutor = self.callbackExecutor;
        // Any result other than -1, including a read of zero bytes, reports onReadCompleted with
        // the same buffer.
        if (bytesRead != -1) {
            UrlRedirectInfo redirectInfo = self.redirectInfo;
            callbackExecutor.getClass();
            callbackExecutor.dispatch(
                new com.google.firebase.crashlytics.internal.concurrency.a_2(
                    callbackExecutor,
                    redirectInfo,
                    buffer,
                    8),
                "onReadCompleted");
        } else {
            // At end of stream the channel is closed before the success callbacks are dispatched.
            Channel open = self.channel;
            if (open != null) {
                open.close();
            }
            // The compare-and-set from 5 to 7 lets only one caller post fireDisconnect and
            // dispatch onSucceeded. If state is not 5, nothing is reported.
            if (self.state.compareAndSet(5, 7)) {
                self.post(new RequestAction(self, 2), "fireDisconnect");
                UrlRedirectInfo redirectInfo = self.redirectInfo;
                callbackExecutor.getClass();
                callbackExecutor.dispatchTerminal(new CallbackAction(callbackExecutor, redirectInfo, 1), "onSucceeded");
            }
        }
    }

    @Override
    public Object run() throws IOException {
        switch (kind) {
            case 12: {
                var manager = (ConnectionOpener) payload;
                URL targetUrl = (URL) extra;
                // Opens a connection to the URL in extra through the static open method. Its
                // IOException propagates.
                return ConnectionOpener.open(
                    manager, targetUrl);
            }

            default: {
                var session = (ResponseSession) payload;
                UrlResponseInfo info = (UrlResponseInfo) extra;
                // Wraps the platform response info before handing it to the session callback. The
                // branch always returns null.
                var trackedInfo = TrackedResponseInfo.from(info);
                session.callback.onResponseStarted(session.request, trackedInfo);
                return null;
            }
        }
    }
}
