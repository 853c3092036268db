/*
 * A dialog button listener whose kind, fixed at construction, chooses the action on every click.
 * Kinds 0 and 2 clear the owner's running flag, and kind 1 opens the owner's browser URI through
 * its launcher. Any other kind starts a CustomTabLaunchTask on the owner's scope.
 */
package app.core

import ads_mobile_sdk.CustomTabController
import ads_mobile_sdk.CustomTabLaunchTask
import async.Launcher
import scheduling.LaunchContexts
import tasks.TaskWrapper

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

class ActionClickListener(val owner: CustomTabController, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> owner.isRunning.set(false)
            1 -> {
                val intent = Intent(Intent.ACTION_VIEW, CustomTabController.BROWSER_URI)
                val bundle = Bundle()
                // The custom-tabs session extra is present with a null binder, and the application
                // id is the owner's package name.
                bundle.putBinder("android.support.customtabs.extra.SESSION", null)
                bundle.putString("com.android.browser.application_id", owner.packageName)
                intent.putExtras(bundle)
                owner.launcher.launch(intent)
            }
            2 -> owner.isRunning.set(false)
            else -> {
                 val scope = owner.scope
                 val task = CustomTabLaunchTask(owner, null, 1)
                 val block = TaskWrapper(task, null, 1)
                 Launcher.launch(scope, LaunchContexts.DEFAULT, null, block, 2)
            }
        }
    }
}
