/*
 * Runs the storage-access jobs of MainActivity against TreeProvider, whose tree "root" is a
 * temporary folder, and checks their effects on the real files. Copy, toggle-hide and merge run in
 * the background, so tests await the Answer or poll the file system; the picker jobs answer only
 * when Robolectric feeds back an activity result. Several jobs given missing arguments answer with
 * an error.
 */
package com.devlooper.selritor;

import static com.devlooper.selritor.MainActivityTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class SafJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    MainActivity activity;
    File root;
    /**
     * Tree URI whose document id "root" maps to the folder created in setUp.
     */
    String tree = DocumentsContract.buildTreeDocumentUri("test.documents", "root").toString();

    @Before
    public void setUp() throws Exception {
        root = temp.newFolder("root");
        TreeProvider.install(temp.getRoot());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Deletion finishes after the call answers, so this polls up to about five seconds before
     * asserting.
     */
    void waitFor(File file, boolean exists) throws InterruptedException {
        for (int i = 0; i < 500 && file.exists() != exists; i++) Thread.sleep(10);
        assertEquals(exists, file.exists());
    }

    @Test
    public void copyFindNameExistsAndDelete() throws Exception {
        File src = temp.newFile("src.mp4");
        Files.writeString(src.toPath(), "video");
        // copied.value is the URI of the new document, used below for existsSaf and deleteSaf.
        Answer copied = call(activity, "copyToSaf", Map.of("treeUri", tree, "filename", "clip.mp4", "srcPath", src.getPath())).await();
        assertEquals("video", Files.readString(new File(root, "clip.mp4").toPath()));
        assertEquals("error", call(activity, "copyToSaf", Map.of("treeUri", tree, "filename", "x", "srcPath", "/missing")).await().kind);

        // "clip.mp4" already exists in the tree, so the next free name gets " (1)" before the
        // extension.
        assertEquals("clip (1).mp4", call(activity, "getAvailableSafName", Map.of("parentUri", tree, "filename", "clip.mp4")).value);
        // Robolectric's resolver can't hand the five-argument query to a documents provider
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://found/1"), new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public void close() {}
        });
        assertEquals(true, call(activity, "existsSaf", Map.of("uri", "content://found/1")).value);
        // No cursor is set for the copied URI, so existsSaf reports false although the file
        // exists.
        assertEquals(false, call(activity, "existsSaf", Map.of("uri", copied.value)).value);

        assertEquals(true, call(activity, "deleteSaf", Map.of("uri", copied.value)).value);
        waitFor(new File(root, "clip.mp4"), false);
    }

    @Test
    public void toggleHideAndMergeParts() throws Exception {
        assertEquals(true, call(activity, "toggleHideSaf", Map.of("treeUri", tree, "hide", true)).await().value);
        assertTrue(new File(root, ".nomedia").exists());
        assertEquals(true, call(activity, "toggleHideSaf", Map.of("treeUri", tree, "hide", false)).await().value);
        assertFalse(new File(root, ".nomedia").exists());
        // Without "hide" the job answers false at once rather than with an error.
        assertEquals(false, call(activity, "toggleHideSaf", Map.of("treeUri", tree)).value);

        File parts = temp.newFolder("parts");
        // Part "1" holds "ab" and "0" holds "cd"; the output "abcd" shows parts are joined in list
        // order, not by name.
        Files.writeString(new File(parts, "1").toPath(), "ab");
        Files.writeString(new File(parts, "0").toPath(), "cd");
        Answer merge = call(activity, "mergePartsToSaf", Map.of("destUri", tree, "finalFilename", "all.bin",
                "parentDirPath", parts.getPath(), "partFileNames", List.of("1", "0")));
        assertEquals("success", merge.kind);
        File merged = new File(root, "all.bin");
        // The file may still be growing after the answer, so the test waits for all 4 bytes.
        for (int i = 0; i < 500 && merged.length() < 4; i++) Thread.sleep(10);
        assertEquals("abcd", Files.readString(merged.toPath()));
        assertEquals("error", call(activity, "mergePartsToSaf", Map.of("destUri", tree)).kind);
    }

    @Test
    public void pickersAnswerWithChosenUriOrNull() {
        Answer folder = call(activity, "pickFolder", null);
        // pickFolder starts an ACTION_OPEN_DOCUMENT_TREE activity and answers with the URI in the
        // result data.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
        assertEquals(tree, folder.value);

        Answer video = call(activity, "pickVideoUri", null);
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", started.getType());
        // A cancelled pick still succeeds, with a null value.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("success", video.kind);
        assertEquals(null, video.value);
    }

    @Test
    public void systemJobs() {
        assertEquals(true, call(activity, "openWithSystem", Map.of("uri", tree)).value);
        // Without "uri" both jobs answer with an error.
        assertEquals("error", call(activity, "openWithSystem", Map.of()).kind);
        assertEquals("error", call(activity, "convertToSafUri", Map.of()).kind);
        assertEquals(true, call(activity, "enterPictureInPicture", null).value);
    }
}
