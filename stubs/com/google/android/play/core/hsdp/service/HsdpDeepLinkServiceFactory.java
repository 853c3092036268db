/*
 * Stand-in for Play's hosted deep-link service factory (served by no registry we may use): the
 * service it creates only holds the app it serves.
 */
package com.google.android.play.core.hsdp.service;

import android.content.Context;

public final class HsdpDeepLinkServiceFactory {
    public static Object createInternal(Context context) {
        return new DeepLinkService(context.getApplicationContext());
    }

    public static final class DeepLinkService {
        public final Context context;

        DeepLinkService(Context context) {
            this.context = context;
        }
    }
}
