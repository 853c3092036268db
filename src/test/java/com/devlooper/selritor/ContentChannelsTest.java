/*
 * Drives the content message channels of MainActivity against a ten-byte file served by
 * TreeProvider. Each call goes through send, which wraps its arguments in a list, hands them to
 * the handler registered for CHANNEL + "/content/" + job, and polls until a list reply arrives. A
 * reply holds the result as its first element, or an exception's simple name first when the job
 * fails. The range job keeps a read keyed by its offset, which length later fetches and release
 * drops.
 */
package com.devlooper.selritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.DocumentsContract;

import app.core2.ReplyResult;
import app.tasks2.ContentStore;
import app.tasks2.MessageHandler;
import app.tasks2.UriContentChunkResult;

import io.flutter.plugin.common.BasicMessageChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.GlobalScope;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentChannelsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    MainActivity activity;
    /**
     * Document id "root/clip.bin" resolves in TreeProvider to the file that setUp writes under the
     * temporary folder.
     */
    String clip = DocumentsContract.buildDocumentUri("test.documents", "root/clip.bin").toString();

    static final class Reply implements ReplyResult {
        volatile List<?> value;

        @Override
        public void reply(Object reply) {
            value = (List<?>) reply;
        }

        List<?> await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return value;
        }
    }

    static List<?> send(BasicMessageChannel.MessageHandler handler, Object... args) throws InterruptedException {
        Reply reply = new Reply();
        handler.onMessage(Arrays.asList(args), reply);
        // Returns null if nothing replies within about five seconds.
        return reply.await();
    }

    /** Sends a message to the handler that MainActivity set on the channel, and waits for the reply. */
    static List<?> send(MainActivity activity, String channel, Object... args) throws InterruptedException {
        return send((BasicMessageChannel.MessageHandler) activity.getBinaryMessenger().getMessageHandler(channel), args);
    }

    List<?> send(String job, Object... args) throws InterruptedException {
        return send(activity, MainActivity.CHANNEL + "/content/" + job, args);
    }

    @Before
    public void setUp() throws Exception {
        Files.writeString(new File(temp.newFolder("root"), "clip.bin").toPath(), "0123456789");
        TreeProvider.install(temp.getRoot());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void rangeLengthAndRelease() throws Exception {
        // Reads 4 bytes at offset 2: the reply is just [null], and the bytes "2345" come from
        // length with the same offset, flag false.
        assertEquals(Collections.singletonList(null), send("range", clip, 2L, 4L));
        assertEquals(new UriContentChunkResult(null, false, "2345".getBytes()), send("length", 2L).get(0));
        // Asks for 5 bytes at offset 8 of a 10-byte file, so only "89" comes back and the flag is
        // true.
        send("range", clip, 8L, 5L);
        assertEquals(new UriContentChunkResult(null, true, "89".getBytes()), send("length", 8L).get(0));

        assertEquals(Collections.singletonList(null), send("release", 2L));
        assertEquals("No range read at 2", ((UriContentChunkResult) send("length", 2L).get(0)).error);
        // Releasing the same offset a second time fails.
        assertEquals("IllegalArgumentException", send("release", 2L).get(0));
        assertEquals("FileNotFoundException", send("range", clip + "x", 0L, 1L).get(0));
    }

    @Test
    public void prefetchAndExists() throws Exception {
        assertEquals(Collections.singletonList(10L), send("prefetch", clip));
        assertEquals(Collections.singletonList(true), send("exists", clip));
        assertEquals(Collections.singletonList(false), send("exists", clip + "x"));

        // With a null resolver this job fails, replying with the exception name, its text and a
        // third element.
        MessageHandler noResolver = new MessageHandler(new ContentStore(null, GlobalScope.INSTANCE), 3);
        List<?> error = send(noResolver, clip);
        assertEquals(Arrays.asList("Exception", "java.lang.Exception: ContentResolver is null"), error.subList(0, 2));
        assertEquals(3, error.size());
    }
}
