/*
 * Calls the Firebase core, app and Crashlytics handlers that MainActivity registers, through
 * ContentChannelsTest.send and channel names built from the three prefixes. The first test creates
 * an app named "demo", changes its flags, reads them back through initializeCore, deletes it and
 * checks that a later call on it fails. The second walks Crashlytics report state: recording an
 * error leaves an unsent report until sendUnsentReports clears it. Failures come back as a list
 * whose first element is the exception's simple name.
 */
package com.devlooper.selritor;

import static com.devlooper.selritor.ContentChannelsTest.send;
import static org.junit.Assert.assertEquals;

import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseChannelsTest {
    /**
     * Each prefix gets the method name appended to form one channel name.
     */
    static final String CORE = "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.";
    static final String APP = "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.";
    static final String CRASHLYTICS = "dev.flutter.pigeon.firebase_crashlytics_platform_interface.FirebaseCrashlyticsHostApi.";

    @Test
    public void initializeSetFlagsAndDelete() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Collections.singletonList(null), send(activity, CORE + "optionsFromResource"));

        // The reply's first element is a map describing the app; its options echo the ones passed
        // in.
        Map<?, ?> app = (Map<?, ?>) send(activity, CORE + "initializeApp", "demo",
                Map.of("apiKey", "key", "appId", "1:2:android:3", "projectId", "demo-project")).get(0);
        assertEquals("demo", app.get("name"));
        assertEquals("demo-project", ((Map<?, ?>) app.get("options")).get("projectId"));
        assertEquals(true, app.get("isAutomaticDataCollectionEnabled"));

        assertEquals(Collections.singletonList(null), send(activity, APP + "setAutomaticDataCollectionEnabled", "demo", false));
        assertEquals(Collections.singletonList(null), send(activity, APP + "setAutomaticResourceManagementEnabled", "demo", true));
        // initializeCore lists the registered apps, so after the change above the first entry
        // shows data collection off.
        List<?> apps = (List<?>) send(activity, CORE + "initializeCore").get(0);
        assertEquals(false, ((Map<?, ?>) apps.get(0)).get("isAutomaticDataCollectionEnabled"));

        assertEquals(Collections.singletonList(null), send(activity, APP + "delete", "demo"));
        // After delete the list is empty.
        assertEquals(Collections.emptyList(), send(activity, CORE + "initializeCore").get(0));
        List<?> error = send(activity, APP + "setAutomaticDataCollectionEnabled", "demo", true);
        assertEquals("IllegalStateException", error.get(0));
        assertEquals(3, error.size());
    }

    @Test
    public void crashlyticsRecordsAndReports() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Collections.singletonList(false), send(activity, CRASHLYTICS + "checkForUnsentReports"));
        assertEquals(Collections.singletonList(null), send(activity, CRASHLYTICS + "recordError",
                new RecordErrorRequest("StateError", "boom", "", true)));
        assertEquals(Collections.singletonList(true), send(activity, CRASHLYTICS + "checkForUnsentReports"));
        assertEquals(Collections.singletonList(null), send(activity, CRASHLYTICS + "sendUnsentReports"));
        assertEquals(Collections.singletonList(false), send(activity, CRASHLYTICS + "checkForUnsentReports"));
        assertEquals(Collections.singletonList(true), send(activity, CRASHLYTICS + "didCrashOnPreviousExecution"));

        // setCustomKey gets only a key here, so reading the next argument fails with
        // ArrayIndexOutOfBoundsException.
        assertEquals("ArrayIndexOutOfBoundsException", send(activity, CRASHLYTICS + "setCustomKey", "key").get(0));
        // crash replies with a RuntimeException name instead of ending the test.
        assertEquals("RuntimeException", send(activity, CRASHLYTICS + "crash").get(0));
    }
}
