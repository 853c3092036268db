/*
 * Finds the icon aliases through PackageManager, maps them to their names, reads which one is
 * enabled, or switches them so that only one is; hasPendingIcon only reads a flag from shared
 * preferences.
 */
package app.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

/**
 * The app's icons are launcher aliases of MainActivity named <package>.icon.<name>, one enabled at
 * a time; the manifest enables the default one.
 */
object PluginSupport {
    private fun aliases(context: Context): List<ActivityInfo> {
        val prefix = context.packageName + ".icon."
        // Without MATCH_DISABLED_COMPONENTS the list would hold only enabled aliases, so the other
        // icons would be missing from it.
        val flags = PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS
        // activities is null when the package declares none; orEmpty turns that into an empty
        // list.
        return context.packageManager.getPackageInfo(context.packageName, flags).activities.orEmpty()
            .filter { it.name.startsWith(prefix) }
    }

    /**
     * For example <package>.icon.red gives red.
     */
    private fun iconName(alias: ActivityInfo) = alias.name.substringAfterLast(".icon.")

    private fun isEnabled(context: Context, alias: ActivityInfo) =
        when (context.packageManager.getComponentEnabledSetting(ComponentName(context, alias.name))) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            // DEFAULT means the manifest's own enabled attribute decides.
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> alias.enabled
            else -> false
        }

    @JvmStatic
    fun hasPendingIcon(context: Context) =
        context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE).getBoolean("has_pending", false)

    @JvmStatic
    fun getIconNames(context: Context) = ArrayList(aliases(context).map(::iconName))

    @JvmStatic
    fun getCurrentIconName(context: Context) = aliases(context).firstOrNull { isEnabled(context, it) }?.let(::iconName)

    /** Enables the alias of [name], or the manifest's default one for null or "", and disables the others. */
    @JvmStatic
    fun setAppIcon(context: Context, name: String?) {
        val aliases = aliases(context)
        // first throws NoSuchElementException when no alias has that name, or, for the default,
        // when no alias is enabled in the manifest.
        val target = if (name.isNullOrEmpty()) aliases.first { it.enabled } else aliases.first { iconName(it) == name }
        for (alias in aliases) {
            val state = if (alias === target) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            // DONT_KILL_APP keeps the process running while its components change state.
            context.packageManager.setComponentEnabledSetting(ComponentName(context, alias.name), state, PackageManager.DONT_KILL_APP)
        }
    }
}
