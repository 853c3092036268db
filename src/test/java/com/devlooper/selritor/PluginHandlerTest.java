/*
 * Exercises the icon channel of MainActivity and several PluginHandler instances built directly,
 * each with a different integer. The icon test checks that a switch applies at once, or, when
 * deferred, starts DynamicAppIconService and only applies once that service is destroyed. The file
 * test appends, trims and reads text files by relative path and expects failures through a
 * callback. The last test checks what other instances return and that onSessionReady reports its
 * failure through onError.
 */
package com.devlooper.selritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.media.session.b_2;

import app.bootstrap.PluginHandler;
import app.utils.PluginSupport;

import callbacks.CallbackResult;

import com.application.dynamic_app_icon_flutter_plus.DynamicAppIconService;
import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginHandlerTest {
    /**
     * Same as MainActivityTest.call, but on ICON_CHANNEL.
     */
    static Answer icon(MainActivity activity, String method, Object arguments) {
        return MainActivityTest.call(activity, MainActivity.ICON_CHANNEL, method, arguments);
    }

    @Test
    public void iconChannelSwitchesNowOrWhenTheServiceStops() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Application app = activity.getApplication();
        assertEquals(true, icon(activity, "mSupportsAlternateIcons", null).value);
        assertEquals(List.of("default", "light"), icon(activity, "mGetAvailableIcons", null).value);
        assertEquals("default", icon(activity, "mGetAlternateIconName", null).value);
        // "dark" is not among the available icons, so the call fails and value holds the error
        // code.
        assertEquals("ERROR", icon(activity, "mSetAlternateIconName", Map.of("iconName", "dark")).value);

        assertEquals("success", icon(activity, "mSetAlternateIconName", Map.of("iconName", "light")).kind);
        assertEquals("light", icon(activity, "mGetAlternateIconName", null).value);

        // Deferred: the channel already reports "default" while the applied icon, read by
        // PluginSupport, stays "light" until the service goes.
        icon(activity, "mSetAlternateIconName", Map.of("iconName", "default", "deferUntilBackground", true));
        assertEquals(DynamicAppIconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("default", icon(activity, "mGetAlternateIconName", null).value);
        assertEquals("light", PluginSupport.getCurrentIconName(app));
        assertEquals("success", icon(activity, "mApplyPendingIcon", null).kind);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Destroying a service instance applies the pending icon.
        Robolectric.buildService(DynamicAppIconService.class).create().destroy();
        assertEquals("default", PluginSupport.getCurrentIconName(app));
        assertEquals("notImplemented", icon(activity, "mOther", null).kind);
    }

    @Test
    public void fileHelperKeepsLinesAfterTheFirstAndReportsErrors() throws Exception {
        PluginHandler files = new PluginHandler(RuntimeEnvironment.getApplication(), 0);
        files.appendToFile("logs/a.txt", "one\ntwo\n");
        files.appendToFile("logs/a.txt", "three\n");
        List<Throwable> errors = new ArrayList<>();
        // Removes the first two of three lines, leaving only "three\n".
        files.removeFirstLines("logs/a.txt", 2, errors::add);
        assertEquals("three\n", Files.readString(files.getFile("logs/a.txt").toPath()));

        // A path below a regular file can't be trimmed; the failure reaches the error callback
        // instead of being thrown.
        files.removeFirstLines("logs/a.txt/under-a-file", 1, errors::add);
        assertEquals(1, errors.size());
        List<String> lines = new ArrayList<>();
        // A missing file yields no lines and throws nothing.
        files.readLines("missing.txt", lines::add);
        assertTrue(lines.isEmpty());
    }

    @Test
    public void otherKinds() {
        Application app = RuntimeEnvironment.getApplication();
        PluginHandler handler = new PluginHandler(app, 1);
        assertTrue(handler.get() instanceof ConnectivityManager);
        // With a null builder, load turns a resource id into an android.resource URI for this
        // package.
        assertEquals(Uri.parse("android.resource://com.devlooper.selritor/string/app_name"),
                handler.createFactory(null).load(R.string.app_name));
        List<Class<?>> built = new ArrayList<>();
        // This instance's factory asks the builder for AssetFileDescriptor data when loading.
        new PluginHandler(app, 5).createFactory((model, data) -> {
            built.add(data);
            return model2 -> "loaded " + model2;
        }).load(7);
        assertEquals(List.of(AssetFileDescriptor.class), built);
        assertEquals(app, ((HsdpDeepLinkServiceFactory.DeepLinkService) handler.createDeepLinkService()).context);
        assertNotNull(handler.buildComponentGraph().rootProvider.get());
        // The no-argument handler has no component graph.
        assertNull(new PluginHandler().buildComponentGraph());

        List<Throwable> failures = new ArrayList<>();
        handler.onSessionReady(new b_2() {
            @Override
            public void onError(Throwable error) {
                failures.add(error);
            }

            @Override
            public void onResult(CallbackResult result) {}

            @Override
            public void onMessage(String message) {}
        });
        // onSessionReady reports later, so the main looper is idled for up to about five seconds
        // until onError has run.
        for (int i = 0; i < 500 && failures.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The reported error is the missing EmojiCompat font provider.
        assertEquals("EmojiCompat font provider not available on this device.", failures.get(0).getMessage());
    }
}
