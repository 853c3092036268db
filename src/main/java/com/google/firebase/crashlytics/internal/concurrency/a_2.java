/*
 * Bundles several small callbacks into one class, and the int in field a picks which behavior an
 * instance has, while the three Object fields hold the values that behavior captured. As a futures
 * attach hook it either launches a coroutine tied to a completer or runs a task on an executor
 * with a shared cancellation flag. As a store function it reads persisted events back from SQLite,
 * inserts one event with its payload split into chunks when needed, or builds a client metrics
 * report from drop counts. It also stores an event and then schedules upload, handles a purchases
 * query response, forwards network read and redirect callbacks to delegates, and passes a finished
 * task to CrashlyticsTasks.a. An instance is meant for the interface method that matches the
 * selector it was built with, so callers must pass the right code.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.concurrent.futures.k;
import androidx.concurrent.futures.l_2;

import billing.QueryPurchasesParams;
import billing.QueryPurchasesRequest;
import billing.QueryResults;

import builders.MetricsBuilder;

import checks.Errors;

import collections.CollectionsUtils;
import collections.MapUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.internal.consent_sdk.z_2;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;

import context.CoroutineContext;

import continuations.SuspendLambdaBase;

import coroutines.CoroutineContextKey;
import coroutines.CoroutineJob;
import coroutines.CoroutineScopes;
import coroutines.CoroutineStartMode;

import cronet.CronetCallbackDelegate;
import cronet.PlatformCallbackDelegate;
import cronet.ResponseInfoAdapter;
import cronet.UrlCallback;
import cronet.UrlReadCallback;
import cronet.UrlRedirectInfo;
import cronet.WrappedUrlRequest;

import diagnostics.DiagnosticsEvent;
import diagnostics.DiagnosticsTracker;

import eventstore.EventStoreCallback;
import eventstore.EventStoreConfig;
import eventstore.PersistedEvent;
import eventstore.SqliteEventStore;

import functional.StoreFunction;

import functions.CoroutineBlock;
import functions.Function0;

import app.work.WorkCoroutine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import lambdas.MessageLambda;

import lang.Pair;
import lang.Unit;

import logs.TransportLog;

import mappers.ResultWrapper;

import mapping.PriorityMapping;

import messages.BillingErrorMessage;
import messages.PurchaseMessage;

import metrics.ClientMetricsReport;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import metrics.DroppedEvent;
import metrics.GlobalStats;
import metrics.LogEventGroup;
import metrics.MetricsWindow;
import metrics.StorageStats;

import org.chromium.net.UrlResponseInfo;

import products.ProductTypes;

import app.user.merge.FlowUtils;
import app.user.merge.LogConfig;
import app.user.merge.LogMessageKey;
import app.user.merge.LogMessageSwitch;

import scheduling.EventScheduler;

import text.LogTags;

import time.Durations;
import time.TimestampHolder;

import transport.EncodedPayload;
import transport.EventInternal;
import transport.TransportContext;

import transportapi.Encoding;
import transportapi.Priority;

import app.core2.ListenerRunnable;
import app.core2.LogLevel;
import app.core2.LogSink;

import work.CancelFlagRunnable;
import work.CompleterRunnable;
import work.DirectExecutor;

/**
 * One class implements many single-method interfaces; which method is meaningful depends on the
 * selector and the field types chosen at construction.
 */
public final class a_2 implements Continuation, PurchasesResponseListener, StoreFunction, EventStoreCallback, UrlCallback, UrlReadCallback, l_2 {
    /**
     * Selector read by the switch in each multi-purpose method: 10 picks the coroutine path in
     * a(), 3 and 4 pick event reading and insertion in apply(), 8 picks the read path in
     * runCallback(), 6 picks the read path in run(); other values take each method's default
     * branch.
     */
    public final int a;
    /**
     * First captured value, cast per selector: the store instance for apply(), the executor for
     * the default branch of a(), the scheduler for execute(), the request for the purchases
     * listener, or a callback delegate.
     */
    public final Object c;
    /**
     * Second captured value, such as the start mode, debug tag, events list, event to insert, drop
     * map, cancel flag or response info, depending on the selector.
     */
    public final Object b;
    /**
     * Third captured value, such as the coroutine block, completion function, transport context,
     * metrics builder, start date or byte buffer, depending on the selector.
     */
    public final Object d;

    /**
     * Builds the coroutine variant with selector 10; context, start mode and block go into c, b
     * and d for a() to read.
     */
    public a_2(CoroutineContext context, CoroutineStartMode start, CoroutineBlock block) {
        this.a = 10;
        this.c = context;
        this.b = start;
        this.d = (SuspendLambdaBase) block;
    }

    @Override
    public Object a(k completer) {
        switch (a) {
            case 10: {

                CoroutineContext coroutineContext = (CoroutineContext) c;
                CoroutineStartMode start = (CoroutineStartMode) b;
                SuspendLambdaBase block = (SuspendLambdaBase) d;

                // The parent job is taken from the coroutine context so the listener added to the
                // completer's future can be linked to it.
                CoroutineJob parentJob = (CoroutineJob) coroutineContext.get(CoroutineContextKey.KEY);

                ListenerRunnable listener = new ListenerRunnable(parentJob, 4);
                // When completer.c is null no listener is attached; DirectExecutor runs the
                // listener on whatever thread completes the future.
                ListenableFuture<?> future = completer.c;
                if (future != null) future.addListener(listener, DirectExecutor.INSTANCE);

                // Launches the block in a scope built from the same context with the caller's
                // start mode; WorkCoroutine receives the completer so the block's outcome can
                // reach the future.
                return CoroutineScopes.launch(CoroutineScopes.scopeOf(coroutineContext), null, start,
                        new WorkCoroutine((CoroutineBlock) block, completer, null), 1);
            }
            default: {
                Executor executor = (Executor) c;
                String debugTag = (String) b;
                Function0 onComplete = (Function0) d;

                // The same flag object goes to the future listener and to the executor task, so
                // both work from one shared cancellation state.
                AtomicBoolean cancelled = new AtomicBoolean(false);

                CancelFlagRunnable cancelListener = new CancelFlagRunnable(cancelled, 0);
                ListenableFuture<?> future = completer.c;
                if (future != null) future.addListener(cancelListener, DirectExecutor.INSTANCE);

                // The task runs on the supplied executor rather than the calling thread, and the
                // tag is returned at once without waiting for it.
                executor.execute(new CompleterRunnable(cancelled, completer, onComplete, 0));

                return debugTag;
            }
        }
    }

    @Override
    public Object apply(Object input) {
        // Held in a local because both the size check on insert and the reason decoding use
        // CACHE_FULL.
        LogEventDropped.Reason cacheFull = LogEventDropped.Reason.CACHE_FULL;
        switch (a) {
            case 3: {
                SqliteEventStore instance = (SqliteEventStore) c;
                ArrayList events = (ArrayList) b;
                TransportContext context = (TransportContext) d;
                Cursor cursor = (Cursor) input;
                // Rows are read by column index: 0 id, 1 transport name, 2 and 3 two long values,
                // 4 encoding, 5 inline payload, 6 code, 7 inline flag, and 8 to 11 optional
                // fields.
                while (cursor.moveToNext()) {
                    long cursorId = cursor.getLong(0);
                    // Any nonzero value in column 7 counts as an inline payload.
                    int intValue = cursor.getInt(7) != 0 ? 1 : 0;
                    z_2 event = new z_2();
                    event.g = new HashMap();
                    String transportName = cursor.getString(1);
                    // A null transport name is reported and the loop stops with break, so rows
                    // already added stay in the events list while later rows are not read.
                    if (transportName == null) {
                        Errors.reportNull("Null transportName");
                        break;
                    }
                    event.a = transportName;
                    event.e = cursor.getLong(2);
                    event.f = cursor.getLong(3);
                    if (intValue != 0) {
                        String string2 = cursor.getString(4);
                        // A null encoding column falls back to the store's default encoding; the
                        // same rule holds on the chunked path.
                        Encoding encoding = string2 == null ? SqliteEventStore.DEFAULT_ENCODING : new Encoding(string2);
                        byte[] blob = cursor.getBlob(5);
                        event.d = new EncodedPayload(encoding, blob);
                    } else {
                        String string3 = cursor.getString(4);
                        Encoding encoding2 = string3 == null ? SqliteEventStore.DEFAULT_ENCODING : new Encoding(string3);
                        // Payloads that were not stored inline are reassembled from their chunks
                        final Cursor blobQuery = instance.getDb().query(
                                "event_payloads",
                                new String[]{"bytes"},
                                "event_id = ?",
                                new String[]{String.valueOf(cursorId)},
                                null,
                                null,
                                "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList<byte[]> blobs = new ArrayList();
                            // capacity sums the chunk lengths so the result array is allocated
                            // once; chunks of 1000, 1000 and 500 bytes give 2500.
                            int capacity = 0;
                            while (blobQuery.moveToNext()) {
                                byte[] blob2 = blobQuery.getBlob(0);
                                blobs.add(blob2);
                                capacity = blob2.length + capacity;
                            }
                            byte[] result = new byte[capacity];
                            int offset = 0;
                            // Chunks are copied in the order the query returned them, by
                            // sequence_num, each at the running offset: 0, then 1000, then 2000 in
                            // that example.
                            for (int i7 = 0; i7 < blobs.size(); i7++) {
                                byte[] blob3 = blobs.get(i7);
                                System.arraycopy(blob3, 0, result, offset, blob3.length);
                                offset += blob3.length;
                            }
                            bytes = result;
                        }
                        finally {
                            // The chunk cursor is closed even when reading or copying throws.
                            blobQuery.close();
                        }
                        event.d = new EncodedPayload(encoding2, bytes);
                    }
                    // Optional columns are copied only when not NULL, so a NULL column leaves the
                    // builder's field as it was.
                    if (!cursor.isNull(6)) {
                        event.c = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        event.h = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        event.b_4 = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        event.i = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        event.j = cursor.getBlob(11);
                    }
                    // Each row becomes a PersistedEvent keyed by its row id and the context passed
                    // in; this branch returns null because its results go into the events list.
                    EventInternal eventInternal = event.e();
                    events.add(new PersistedEvent(cursorId, context, eventInternal));
                }
                return null;
            }
            case 4: {
                // Inserts one event and returns its row id, or -1 when the database has already
                // reached its size limit.
                SqliteEventStore instance = (SqliteEventStore) c;
                EventInternal logEvent = (EventInternal) b;
                EncodedPayload event = logEvent.payload;
                String safeName = logEvent.transportName;
                TransportContext context = (TransportContext) d;
                SQLiteDatabase db = (SQLiteDatabase) input;
                Integer zero = 0;
                // Current database size is page size times page count; 4096-byte pages and 256
                // pages give 1,048,576 bytes, which is compared with the configured maximum.
                long pageCount = instance.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long byteSize = instance.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                EventStoreConfig config = instance.config;
                Long e7;
                // The event is dropped once the database has reached its size limit
                if (byteSize >= config.maxStorageSizeInBytes) {
                    // Records one CACHE_FULL drop for this transport name instead of inserting.
                    instance.recordLogEventDropped(1L, cacheFull, safeName);
                    e7 = -1L;
                } else {
                    // Reuses the existing row for this transport context; otherwise a new
                    // transport_contexts row is inserted with next_request_ms 0 and Base64 extras
                    // when present.
                    Long existingId = SqliteEventStore.getTransportContextId(db, context);
                    long contextId;
                    if (existingId != null) {
                        contextId = existingId;
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("backend_name", context.backendName);
                        contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(context.priority)));
                        contentValues.put("next_request_ms", zero);
                        byte[] extras = context.extras;
                        if (extras != null) {
                            // Flag 0 is Base64.DEFAULT.
                            contentValues.put("extras", Base64.encodeToString(extras, 0));
                        }
                        contextId = db.insert("transport_contexts", null, contentValues);
                    }
                    int maxBlobByteSizePerRow = config.maxBlobByteSizePerRow;
                    byte[] bytes = event.bytes;
                    // d7 is true when the whole payload fits in one row; the test is inclusive, so
                    // a payload of exactly maxBlobByteSizePerRow bytes stays inline.
                    boolean d7 = bytes.length <= maxBlobByteSizePerRow;
                    ContentValues eventValues = new ContentValues();
                    eventValues.put("context_id", Long.valueOf(contextId));
                    eventValues.put("transport_name", safeName);
                    eventValues.put("timestamp_ms", Long.valueOf(logEvent.eventMillis));
                    eventValues.put("uptime_ms", Long.valueOf(logEvent.uptimeMillis));
                    eventValues.put("payload_encoding", event.encoding.name);
                    eventValues.put("code", logEvent.code);
                    eventValues.put("num_attempts", zero);
                    eventValues.put("inline", Boolean.valueOf(d7));
                    // Events that are not inline store an empty payload here, and their bytes go
                    // to event_payloads below.
                    eventValues.put("payload", d7 ? bytes : new byte[0]);
                    eventValues.put("product_id", logEvent.productId);
                    eventValues.put("pseudonymous_id", logEvent.pseudonymousId);
                    eventValues.put("experiment_ids_clear_blob", logEvent.experimentIdsClear);
                    eventValues.put("experiment_ids_encrypted_blob", logEvent.experimentIdsEncrypted);
                    long rowId = db.insert("events", null, eventValues);
                    // Payloads too large for one row are split into numbered chunks
                    if (!d7) {
                        // Chunk count rounds up: 2500 bytes with a 1000-byte limit gives ceil(2.5)
                        // = 3 chunks, covering [0,1000), [1000,2000) and [2000,2500) with
                        // sequence_num 1 to 3, the order the read path reassembles them in.
                        int length = (int) Math.ceil(((double) bytes.length) / maxBlobByteSizePerRow);
                        for (int i7 = 1; i7 <= length; ++i7) {
                            byte[] chunk = Arrays.copyOfRange(
                                    bytes,
                                    (i7 - 1) * maxBlobByteSizePerRow,
                                    Math.min(i7 * maxBlobByteSizePerRow, bytes.length));
                            ContentValues payloadValues = new ContentValues();
                            payloadValues.put("event_id", Long.valueOf(rowId));
                            payloadValues.put("sequence_num", Integer.valueOf(i7));
                            payloadValues.put("bytes", chunk);
                            db.insert("event_payloads", null, payloadValues);
                        }
                    }
                    // Each metadata entry becomes one event_metadata row tied to the new event id.
                    for (Iterator iterator = Collections.unmodifiableMap(logEvent.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(rowId));
                        metadataValues.put("name", (String) entry.getKey());
                        metadataValues.put("value", (String) entry.getValue());
                        db.insert("event_metadata", null, metadataValues);
                    }
                    e7 = rowId;
                }
                return e7;
            }
            default: {
                // Builds a client metrics report: cursor rows hold transport name, reason code and
                // drop count, are grouped per name in the passed map, and become log event groups
                // in the builder.
                SqliteEventStore instance = (SqliteEventStore) this.c;
                HashMap<String, List<DroppedEvent>> map = (HashMap<String, List<DroppedEvent>>) this.b;
                MetricsBuilder metricsBuilder = (MetricsBuilder) this.d;
                ArrayList logEventGroups = (ArrayList) metricsBuilder.logSourceMetrics;

                Cursor cursor = (Cursor) input;
                instance.getClass();
                while (cursor.moveToNext()) {
                    String transportName = cursor.getString(0);
                    int reasonNumber = cursor.getInt(1);
                    LogEventDropped.Reason dropReason;

                    // Reason codes decode as 0 unknown, 1 MESSAGE_TOO_OLD, 2 CACHE_FULL, 3
                    // PAYLOAD_TOO_BIG, 4 MAX_RETRIES_REACHED, 5 INVALID_PAYLOD and 6 SERVER_ERROR;
                    // any other value is logged as a warning and treated as unknown.
                    if (reasonNumber != 0) {
                        if (reasonNumber != 1) {
                            if (reasonNumber != 2) {
                                if (reasonNumber != 3) {
                                    if (reasonNumber != 4) {
                                        if (reasonNumber != 5) {
                                            if (reasonNumber != 6) {
                                                TransportLog.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonNumber);
                                                dropReason = LogEventDropped.Reason.REASON_UNKNOWN;
                                            } else {
                                                dropReason = LogEventDropped.Reason.SERVER_ERROR;
                                            }
                                        } else {
                                            dropReason = LogEventDropped.Reason.INVALID_PAYLOD;
                                        }
                                    } else {
                                        dropReason = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                                    }
                                } else {
                                    dropReason = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                                }
                            } else {
                                dropReason = cacheFull;
                            }
                        } else {
                            dropReason = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                        }
                    } else {
                        dropReason = LogEventDropped.Reason.REASON_UNKNOWN;
                    }

                    long dropEventNum = cursor.getLong(2);
                    // The list is created the first time a transport name appears, so later rows
                    // with the same name append to the same group.
                    if (!map.containsKey(transportName)) {
                        map.put(transportName, new ArrayList());
                    }
                    List<DroppedEvent> droppedEvents = map.get(transportName);
                    droppedEvents.add(new DroppedEvent(dropEventNum, dropReason));
                }

                // One LogEventGroup per transport name, holding an unmodifiable view of that
                // name's drop list.
                for (Map.Entry<String, List<DroppedEvent>> entry : map.entrySet()) {
                    int defaultValue = LogEventGroup.defaultValue;
                    new ArrayList();
                    String transportName = entry.getKey();
                    List<DroppedEvent> list = Collections.unmodifiableList(entry.getValue());
                    logEventGroups.add(new LogEventGroup(transportName, list));
                }

                long timeMs = instance.clock.getTime();
                SQLiteDatabase globalInfoDB = instance.getDb();
                // The last upload time is read inside a transaction, and the metrics window runs
                // from that time to the current time from the store's clock.
                globalInfoDB.beginTransaction();
                MetricsWindow metricsWindow;
                try {
                    Cursor stateCursor = globalInfoDB.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        // The result of moveToNext is not checked, so reading column 0 needs
                        // global_log_event_state to hold at least one row.
                        stateCursor.moveToNext();
                        long lastUploadMs = stateCursor.getLong(0);
                        metricsWindow = new MetricsWindow(lastUploadMs, timeMs);
                    } finally {
                        stateCursor.close();
                    }
                    globalInfoDB.setTransactionSuccessful();
                } finally {
                    globalInfoDB.endTransaction();
                }
                metricsBuilder.window = metricsWindow;

                long pageCount = instance.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Storage stats pair the current byte size, computed as page size times page
                // count, with the maximum size from the default store config.
                long byteSize = instance.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                long maxStorageSize = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                StorageStats storageStats = new StorageStats(byteSize, maxStorageSize);
                metricsBuilder.globalMetrics = new GlobalStats(storageStats);

                // The app namespace comes from the store's namespace provider.
                metricsBuilder.appNamespace = (String) instance.namespaceProvider.get();

                // The report is assembled from the builder fields set above, with the group list
                // wrapped as unmodifiable.
                return new ClientMetricsReport((MetricsWindow) metricsBuilder.window, Collections.unmodifiableList(logEventGroups), (GlobalStats) metricsBuilder.globalMetrics, (String) metricsBuilder.appNamespace);
            }
        }
    }

    @Override
    public Object execute() {
        EventScheduler scheduler = (EventScheduler) this.c;
        TransportContext transportContext = (TransportContext) this.b;
        EventInternal eventInternal = (EventInternal) this.d;
        SqliteEventStore sqliteEventStore = scheduler.eventStore;
        sqliteEventStore.getClass();
        Priority priority = transportContext.priority;
        String safeName = eventInternal.transportName;
        String backendName = transportContext.backendName;
        String tag = TransportLog.tag("SQLiteEventStore");
        // The message string is only built when debug logging is enabled for the tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + safeName + " for destination " + backendName);
        }
        ((Long) sqliteEventStore.inTransaction(new a_2(sqliteEventStore, eventInternal, transportContext, 4))).getClass();
        // Scheduling happens after the insert transaction returns, whether it stored the event or
        // recorded a drop because the store was full.
        scheduler.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        AtomicBoolean atomicboolean = (AtomicBoolean) this.b;
        QueryPurchasesRequest request = (QueryPurchasesRequest) this.c;
        QueryPurchasesParams params = (QueryPurchasesParams) request.useCaseParams;
        Date date = (Date) this.d;
        billingResult.getClass();
        list.getClass();
        // A response that arrives after the first one is only logged
        if (atomicboolean.getAndSet(true)) {
            // Only the first call sees false from getAndSet; later responses are logged with the
            // GOOGLE_ERROR key and nothing is delivered.
            LogMessageKey errorKey = LogMessageKey.GOOGLE_ERROR;
            BillingErrorMessage errorMessage = new BillingErrorMessage(errorKey, billingResult, 5);
            // The key's entry in the switch map selects DEBUG, error, WARN or INFO output. The
            // level branches log only when the configured level compares at or below that level,
            // while the error branch always logs.
            switch (LogMessageSwitch.$SwitchMap$purchases$LogMessageKey[errorKey.ordinal()]) {
                case 1:
                case 5:
                case 8:
                case 9: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.debug(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) errorMessage.invoke());
                    }
                    break;
                }
                case 2:
                case 6:
                case 12:
                case 14:
                    FlowUtils.logHandler.error((String) errorMessage.invoke(), (Throwable) null);
                    break;
                case 3:
                case 10:
                case 11:
                case 13: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.warn(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) errorMessage.invoke());
                    }
                    break;
                }
                case 4:
                case 7: {
                    LogLevel level = LogLevel.INFO;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.info(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) errorMessage.invoke());
                    }
                    break;
                }
                default:
                    break;
            }
            return;
        }

        String productType = params.productType;
        DiagnosticsTracker billing = params.diagnosticsTracker;
        // Diagnostics are tracked only when a tracker is configured; the event carries product
        // type, response code, debug message and the time from the stored start date to now, in
        // milliseconds.
        if (billing != null) {
            Pair[] properties = new Pair[4];
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            debugMessage.getClass();
            TimestampHolder durationCompanion = Durations.COMPANION;
            params.dateProvider.getClass();
            long elapsed = FlowUtils.durationBetween(date, new Date());
            DiagnosticsEvent diagnosticsEvent = DiagnosticsEvent.GOOGLE_QUERY_PURCHASE_HISTORY_REQUEST;
            properties[0] = new Pair("product_type_queried", productType);
            properties[1] = new Pair("billing_response_code", Integer.valueOf(responseCode));
            properties[2] = new Pair("billing_debug_message", debugMessage);
            Long responseMillis = Durations.toMillis(elapsed);
            properties[3] = new Pair("response_time_millis", responseMillis);
            billing.trackEvent(diagnosticsEvent, MapUtils.mapOf(properties));
        }

        List purchasesOrNull;
        // An empty list is turned into null so that the DEBUG-key message is logged instead of
        // per-purchase messages.
        if (!list.isEmpty()) {
            purchasesOrNull = list;
        } else {
            purchasesOrNull = null;
        }
        Unit logged;
        if (purchasesOrNull != null) {
            // Each purchase is logged with the RC_PURCHASE_SUCCESS key through the same level
            // switch.
            for (Purchase purchase : (List<Purchase>) purchasesOrNull) {
                LogMessageKey successKey = LogMessageKey.RC_PURCHASE_SUCCESS;
                PurchaseMessage purchaseMessage = new PurchaseMessage(successKey, purchase, 1);
                switch (LogMessageSwitch.$SwitchMap$purchases$LogMessageKey[successKey.ordinal()]) {
                    case 1:
                    case 5:
                    case 8:
                    case 9: {
                        LogLevel level = LogLevel.DEBUG;
                        LogSink sink = FlowUtils.logHandler;
                        if (LogConfig.logLevel.compareTo(level) <= 0) {
                            sink.debug(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) purchaseMessage.invoke());
                        }
                        break;
                    }
                    case 2:
                    case 6:
                    case 12:
                    case 14:
                        FlowUtils.logHandler.error((String) purchaseMessage.invoke(), (Throwable) null);
                        break;
                    case 3:
                    case 10:
                    case 11:
                    case 13: {
                        LogLevel level = LogLevel.WARN;
                        LogSink sink = FlowUtils.logHandler;
                        if (LogConfig.logLevel.compareTo(level) <= 0) {
                            sink.warn(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) purchaseMessage.invoke());
                        }
                        break;
                    }
                    case 4:
                    case 7: {
                        LogLevel level = LogLevel.INFO;
                        LogSink sink = FlowUtils.logHandler;
                        if (LogConfig.logLevel.compareTo(level) <= 0) {
                            sink.info(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) purchaseMessage.invoke());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            logged = Unit.INSTANCE;
        } else {
            logged = null;
        }
        // Reached only when the response list was empty.
        if (logged == null) {
            LogMessageKey debugKey = LogMessageKey.DEBUG;
            MessageLambda emptyMessage = new MessageLambda(debugKey, 28);
            switch (LogMessageSwitch.$SwitchMap$purchases$LogMessageKey[debugKey.ordinal()]) {
                case 1:
                case 5:
                case 8:
                case 9: {
                    LogLevel level = LogLevel.DEBUG;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.debug(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) emptyMessage.invoke());
                    }
                    break;
                }
                case 2:
                case 6:
                case 12:
                case 14:
                    FlowUtils.logHandler.error((String) emptyMessage.invoke(), (Throwable) null);
                    break;
                case 3:
                case 10:
                case 11:
                case 13: {
                    LogLevel level = LogLevel.WARN;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.warn(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) emptyMessage.invoke());
                    }
                    break;
                }
                case 4:
                case 7: {
                    LogLevel level = LogLevel.INFO;
                    LogSink sink = FlowUtils.logHandler;
                    if (LogConfig.logLevel.compareTo(level) <= 0) {
                        sink.info(LogTags.build(level, new StringBuilder("[Purchases] - ")), (String) emptyMessage.invoke());
                    }
                    break;
                }
                default:
                    break;
            }
        }

        Iterable purchases = (Iterable) list;
        // The list is sized with CollectionsUtils.collectionSizeOrDefault, with 10 passed as the
        // default.
        ArrayList wrapped = new ArrayList(CollectionsUtils.collectionSizeOrDefault(purchases, 10));
        // Every purchase is wrapped with the product type parsed from the request params; an empty
        // list yields an empty wrapped list that is still delivered.
        for (Purchase purchase : (Iterable<Purchase>) purchases) {
            purchase.getClass();
            wrapped.add(ResultWrapper.wrap(
                purchase,
                ProductTypes.fromString(params.productType),
                null,
                null,
                null,
                null
            ));
        }

        // Delivers the billing result and the wrapped purchases to the request, even when there
        // are none.
        QueryResults.deliver(request, billingResult, wrapped, null, 12);
    }

    @Override
    public void runCallback() throws IOException {
        switch (a) {
            case 8: {
                CronetCallbackDelegate delegate = (CronetCallbackDelegate) this.c;
                UrlResponseInfo urlresponseinfo = (UrlResponseInfo) this.b;
                ByteBuffer bytebuffer = (ByteBuffer) this.d;
                WrappedUrlRequest request = delegate.request;
                // The read is delivered only if the request state changes atomically from 5 to 4;
                // otherwise the callback is skipped, so one such state change allows one delivery.
                if (request.state.compareAndSet(5, 4)) {
                    delegate.callback.onReadCompleted(request, urlresponseinfo, bytebuffer);
                }
                return;
            }
            default: {
                CronetCallbackDelegate delegate = (CronetCallbackDelegate) this.c;
                UrlRedirectInfo urlredirectinfo = (UrlRedirectInfo) this.b;
                String s = (String) this.d;
                // Redirects are forwarded with no state check.
                delegate.callback.onRedirectReceived(delegate.request, urlredirectinfo, s);
                return;
            }
        }
    }

    @Override
    public Object run() throws IOException {
        switch (a) {
            case 6: {
                PlatformCallbackDelegate delegate = (PlatformCallbackDelegate) this.c;
                android.net.http.UrlResponseInfo urlresponseinfo = (android.net.http.UrlResponseInfo) this.b;
                ByteBuffer bytebuffer = (ByteBuffer) this.d;
                ResponseInfoAdapter adapted = ResponseInfoAdapter.from(urlresponseinfo);
                delegate.callback.onReadCompleted(delegate.request, adapted, bytebuffer);
                break;
            }
            default: {
                PlatformCallbackDelegate delegate = (PlatformCallbackDelegate) this.c;
                android.net.http.UrlResponseInfo urlresponseinfo = (android.net.http.UrlResponseInfo) this.b;
                String s1 = (String) this.d;
                ResponseInfoAdapter adapted = ResponseInfoAdapter.from(urlresponseinfo);
                delegate.callback.onRedirectReceived(delegate.request, adapted, s1);
                break;
            }
        }
        return null;
    }

    @Override
    public Object then(Task task) {
        return CrashlyticsTasks.a(
                (TaskCompletionSource) this.c,
                (AtomicBoolean) this.b,
                (CancellationTokenSource) this.d,
                task);
    }

    /**
     * Builds the purchases response listener with selector 1; here the flag goes into b and the
     * request into c, the reverse of the generic constructor's order for its first two arguments.
     */
    public a_2(AtomicBoolean atomicboolean, QueryPurchasesRequest request, Date date) {
        this.a = 1;
        this.b = atomicboolean;
        this.c = request;
        this.d = date;
    }

    /**
     * Generic constructor: obj goes to c, obj1 to b, obj2 to d, and i7 becomes the selector that
     * picks the behavior.
     */
    public a_2(Object obj, Object obj1, Object obj2, int i7) {
        this.a = i7;
        this.c = obj;
        this.b = obj1;
        this.d = obj2;
    }
}
