/*
 * Checks ChannelHandler across its kinds; the first constructor argument chooses the kind and the
 * second gives the object it works on. Uploads run against a short-lived loopback HTTP server, and
 * the store kinds run against a Robolectric SQLite database whose clock reads the static now. The
 * other tests cover reflective construction, view-class matching, and adapting a deferred and
 * Tasks to futures and result callbacks.
 */
package app.selritor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import backend.TransportBackend;

import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.sun.net.httpserver.HttpServer;

import http.HttpRequest;
import http.HttpResponse;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CompletableDeferred;
import logs.LogBatch;
import metrics.ClientMetrics;
import persistence.SqliteEventStore;
import persistence.StoreConfig;
import transport.TransportContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerKindsTest {

    /**
     * Writes a batch as its list's toString, e.g. [a, b], and throws EncodingException on any null
     * event, which the failure test expects to become status 400.
     */
    static final DataEncoder JSON = new DataEncoder() {
        @Override
        public void encode(Object o, Writer writer) throws IOException {
            List<?> events = ((LogBatch) o).events;
            for (Object e : events) if (e == null) throw new EncodingException("null event");
            writer.write(events.toString());
            writer.flush();
        }

        @Override
        public String encode(Object o) {
            return o.toString();
        }
    };

    /** Serves one answer on loopback and keeps the body it was sent, un-gzipped. */
    static String[] serve(int status, String header, String value, String body, HttpResponse[] out, LogBatch batch) throws Exception {
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            // Un-gzipping the body also checks that the request was sent compressed; a plain body
            // would make GZIPInputStream throw.
            new GZIPInputStream(exchange.getRequestBody()).transferTo(sent);
            received[0] = sent.toString();
            received[1] = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            if (header != null) exchange.getResponseHeaders().add(header, value);
            // A length of -1 tells HttpServer there is no response body; otherwise the body's
            // length is announced.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length());
            if (body != null) exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/log");
            // Kind 5 over a TransportBackend sends one request carrying the key and the batch, and
            // the answer is handed out through out[0].
            out[0] = new ChannelHandler(5, new TransportBackend(JSON, 5000)).sendRequest(new HttpRequest(url, "key", batch));
        } finally {
            server.stop(0);
        }
        return received;
    }

    @Test
    public void sendRequestPostsGzippedBatchAndReadsAnswer() throws Exception {
        HttpResponse[] out = new HttpResponse[1];
        // The wait comes as the JSON string "1234" and must come back as the number 1234.
        String[] received = serve(200, null, null, "{\"nextRequestWaitMillis\":\"1234\"}", out, new LogBatch(List.of("a", "b")));
        assertEquals("[a, b]", received[0]);
        assertEquals("key", received[1]);
        assertEquals(200, out[0].status);
        assertEquals(1234L, out[0].nextRequestMillis);

        // A 302 must surface its Location as redirectUrl; the empty batch is sent as [].
        serve(302, "Location", "http://localhost/elsewhere", null, out, new LogBatch(List.of()));
        assertEquals(302, out[0].status);
        assertEquals("http://localhost/elsewhere", out[0].redirectUrl.toString());

        // For a 503 the body is expected to give no wait: nextRequestMillis stays 0 and there is
        // no redirect.
        serve(503, null, null, "ignored", out, new LogBatch(List.of()));
        assertEquals(503, out[0].status);
        assertNull(out[0].redirectUrl);
        assertEquals(0L, out[0].nextRequestMillis);
    }

    @Test
    public void sendRequestMapsFailuresToStatus() throws Exception {
        java.util.ArrayList<Object> withNull = new java.util.ArrayList<>();
        // One null event makes the encoder throw, and that is expected to come back as status 400
        // rather than an exception.
        withNull.add(null);
        HttpResponse[] out = new HttpResponse[1];
        serve(200, null, null, "{}", out, new LogBatch(withNull));
        assertEquals(400, out[0].status);

        // Binding and then closing a ServerSocket leaves a port with most likely nothing
        // listening, so the connection below is refused.
        int port;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // A refused connection, sent with no api key, is expected to come back as status 500.
        HttpResponse refused = new ChannelHandler(5, new TransportBackend(JSON, 5000))
                .sendRequest(new HttpRequest(new URL("http://localhost:" + port + "/"), null, new LogBatch(List.of())));
        assertEquals(500, refused.status);
    }

    /**
     * Static, so the clock lambda in store() reads whatever value the running test set last; tests
     * that check times set it first.
     */
    static long now = 1_000_000L;

    static SqliteEventStore store() {
        // A cleanUpAge of 600,000 at now = 1,000,000 puts the cutoff at 400,000.
        SqliteEventStore store = new SqliteEventStore(RuntimeEnvironment.getApplication(), () -> now, new StoreConfig(600_000L));
        SQLiteDatabase db = store.getDatabase();
        // Two 'old' events fall before the cutoff (100 and 399,999). The 'new' one at exactly
        // 400,000 is not older and stays, hence the count of 2 below.
        for (Object[] e : new Object[][] {{"old", 100L}, {"old", 399_999L}, {"new", 400_000L}}) {
            ContentValues v = new ContentValues();
            v.put("transport_name", (String) e[0]);
            v.put("timestamp_ms", (Long) e[1]);
            db.insert("events", null, v);
        }
        return store;
    }

    @Test
    public void databaseKindsCleanUpReportAndClearDrops() {
        now = 1_000_000L;
        SqliteEventStore store = store();
        // Three earlier drops for 'old', listed below ahead of the two from cleanup.
        store.getDatabase().execSQL("INSERT INTO log_event_dropped VALUES ('old', 9, 3)");
        // kind 1: events older than clock - cleanUpAge are counted as MESSAGE_TOO_OLD and deleted
        assertEquals(2, new ChannelHandler(1, store).execute());

        // The window runs from the creation stamp, 1,000,000, to this new now.
        now = 2_000_000L;
        ClientMetrics metrics = (ClientMetrics) new ChannelHandler(0, store).execute();
        assertEquals(1_000_000L, metrics.windowStartMs);
        assertEquals(2_000_000L, metrics.windowEndMs);
        assertEquals("old", metrics.logSourceMetrics.get(0).getFirst());
        assertEquals("[(3, REASON_UNKNOWN), (2, MESSAGE_TOO_OLD)]",
                metrics.logSourceMetrics.get(0).getSecond().toString());

        // kind 2: drops cleared and upload time stamped together
        assertNull(new ChannelHandler(2, new UploadTask(store)).execute());
        // The next window starts at the time that kind 2 stamped, 2,000,000, and holds no drops.
        ClientMetrics after = (ClientMetrics) new ChannelHandler(0, store).execute();
        assertTrue(after.logSourceMetrics.isEmpty());
        assertEquals(2_000_000L, after.windowStartMs);
    }

    @Test
    public void rescheduleKindSchedulesEveryTransportContext() {
        SqliteEventStore store = store();
        // Each context is expected to be scheduled once, in table order, with attempt 1 and force
        // false: 'cct' + 0 + 1 + false gives "cct01false".
        store.getDatabase().execSQL("INSERT INTO transport_contexts (backend_name, priority) VALUES ('cct', 0), ('fcm', 2)");
        List<String> scheduled = new ArrayList<>();
        new ChannelHandler(3, new WorkInitializer(store, (TransportContext c, int attempt, boolean force) ->
                scheduled.add(c.backendName + c.priority + attempt + force))).execute();
        assertEquals(List.of("cct01false", "fcm21false"), scheduled);
    }

    /**
     * A non-public no-arg constructor plus a field initialiser, so a constructor call (value 7)
     * can be told apart from bare allocation (value 0).
     */
    public static class Plain {
        int value = 7;
        Plain() {}
        public Plain(int v) {}
    }

    public static class Failing {
        public Failing() { throw new IllegalStateException("boom"); }
    }

    @Test
    public void constructByConstructorOrAllocator() throws Exception {
        // getDeclaredConstructor reaches the package-private constructor, which kind 4 is expected
        // to invoke.
        assertTrue(new ChannelHandler(4, Plain.class.getDeclaredConstructor()).construct() instanceof Plain);
        try {
            // A throwing constructor must surface as a RuntimeException that names the constructor
            // and has the original exception as its cause.
            new ChannelHandler(4, Failing.class.getConstructor()).construct();
            throw new AssertionError();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Failing()"));
            assertEquals("boom", e.getCause().getMessage());
        }
        // without a constructor, field initialisers do not run
        assertEquals(0, ((Plain) new ChannelHandler(1, Plain.class).construct()).value);
    }

    @Test
    public void matchesAnyClassAndFutureAndTaskResults() throws Exception {
        // A TextView matches; a plain View, its superclass, does not, and neither does null.
        ChannelHandler views = new ChannelHandler(0, new Class<?>[] {TextView.class});
        assertTrue(views.matchesAnyClass(new TextView(RuntimeEnvironment.getApplication())));
        assertFalse(views.matchesAnyClass(new View(RuntimeEnvironment.getApplication())));
        assertFalse(views.matchesAnyClass(null));

        // The handler serves as getFuture's resolver, and completing the deferred afterwards must
        // complete the future with the same value.
        CompletableDeferred<Object> deferred = CompletableDeferredKt.CompletableDeferred(null);
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(new ChannelHandler(0, deferred));
        deferred.complete("done");
        assertEquals("done", future.get());

        Object[] got = new Object[1];
        // Kind 8 adapts a VoidResult: a successful Task calls success().
        new ChannelHandler(8, new GeneratedAndroidFirebaseCore.VoidResult() {
            public void success() { got[0] = "ok"; }
            public void error(Throwable e) { got[0] = e; }
        }).onComplete(Tasks.forResult(null));
        assertEquals("ok", got[0]);
        // Kind 0 adapts a Result: a failed Task hands its exception to error.
        new ChannelHandler(0, new GeneratedAndroidFirebaseCore.Result() {
            public void success(Object r) { got[0] = r; }
            public void error(Throwable e) { got[0] = e.getMessage(); }
        }).onComplete(Tasks.forException(new Exception("failed")));
        assertEquals("failed", got[0]);
    }
}
