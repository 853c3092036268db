/*
 * Declares two API definitions, notification and telemetry, and builds each in the static
 * initializer from its own ApiClientFactory type and a fresh client key. It also offers one call
 * that sends notification data through the inherited h_2 methods.
 */
package measurement.client;

import android.content.Context;

import api.ApiDefinition;

import base.NotificationData;

import calls.ClientCall;

import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.api.h_2;
import com.google.android.gms.common.api.internal.k;
import com.google.android.gms.tasks.Task;

import common.ApiFeature;

import features.ClientFeatures;

public final class NotificationApiClient extends h_2 {

    public static final ApiDefinition notificationApi;
    public static final ApiDefinition telemetryApi;

    static {
        // Each API gets its own c_2 key instance; factory type 0 builds a NotificationClient and
        // type 1 a TelemetryClient.
        com.google.android.gms.common.api.c_2 notificationClientKey = new com.google.android.gms.common.api.c_2();
        ApiClientFactory factory = new ApiClientFactory(0);
        notificationApi = new ApiDefinition("ClientNotification.API", factory, notificationClientKey);
        com.google.android.gms.common.api.c_2 telemetryClientKey = new com.google.android.gms.common.api.c_2();
        ApiClientFactory factory2 = new ApiClientFactory(1);
        telemetryApi = new ApiDefinition("ClientTelemetry.API", factory2, telemetryClientKey);
    }

    public Task requestNotification(NotificationData notificationData) {
        // The request is assembled on k with the NOTIFICATION feature, a false flag and a
        // ClientCall wrapping the data, then passed to b along with 2.
        k builder = k.b();
        builder.a = new ApiFeature[]{ClientFeatures.NOTIFICATION};
        builder.b = false;
        builder.d = new ClientCall(notificationData, 11);
        return b(2, builder.a());
    }

    public NotificationApiClient(Context context, ApiDefinition api, com.google.android.gms.common.api.b_2 options, g_2 settings) {
        super(context, api, options, settings);
    }
}
