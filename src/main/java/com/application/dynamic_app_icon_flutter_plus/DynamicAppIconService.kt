package com.application.dynamic_app_icon_flutter_plus

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.utils.PluginSupport

/**
 * Runs while an icon change waits for the app to leave the screen, and makes that change when it
 * stops: when the app's task is removed, or when the icon channel's mApplyPendingIcon stops it.
 */
class DynamicAppIconService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) = stopSelf()

    override fun onDestroy() {
        val pending = getSharedPreferences("dynamic_app_icon_flutter_plus.pending", MODE_PRIVATE)
        if (PluginSupport.hasPendingIcon(this)) {
            PluginSupport.setAppIcon(this, pending.getString("icon_name", null))
            pending.edit().clear().apply()
        }
        super.onDestroy()
    }
}
