/*
 * Wraps XXPermissions so permissions can be requested and checked from an Activity or a Fragment,
 * and passes the granted and denied lists straight to a Kotlin callback. Both request paths first
 * check that the host is usable (not finishing or destroyed, and a Fragment must be added). If it
 * is not, they return quietly and the callback never fires. An IllegalStateException raised while
 * building or launching a request is logged and swallowed. isGranted and isDoNotAskAgain only
 * query state. startSettings opens the system details page for this app, and
 * setPermissionDescription hands a description class to XXPermissions' static setter.
 */
package com.solnodex.lib.permission.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.solnodex.infra.log.DynaLog
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import kotlin.jvm.JvmStatic

object PermissionDelegate {

    @JvmStatic
    fun request(
        activity: Activity,
        permissions: List<IPermission>,
        callback: (List<IPermission>, List<IPermission>) -> Unit
    ) {
        // When the activity is finishing or destroyed the method returns without calling the
        // callback, so the caller receives neither list.
        if (!canRequestPermission(activity)) return

        try {
            val request = XXPermissions.with(activity)
            // Every entry is added to the same request object in list order before the single
            // request call.
            permissions.forEach { request.permission(it) }
            // The lists XXPermissions reports are passed on unchanged.
            request.request { granted, denied -> invokeActivityCallback(callback, granted, denied) }
        } catch (exception: IllegalStateException) {
            // Only IllegalStateException is caught. The callback is not invoked, and any other
            // exception type propagates to the caller.
            DynaLog.e("权限请求失败，Activity 状态不可用", exception)
        }
    }

    @JvmStatic
    fun request(
        fragment: Fragment,
        permissions: List<IPermission>,
        callback: (List<IPermission>, List<IPermission>) -> Unit
    ) {
        // The fragment must be added and its activity must be neither finishing nor destroyed.
        if (!canRequestPermission(fragment)) return

        try {
            val request = XXPermissions.with(fragment)
            permissions.forEach { request.permission(it) }
            request.request { granted, denied -> invokeFragmentCallback(callback, granted, denied) }
        } catch (exception: IllegalStateException) {
            DynaLog.e("权限请求失败，Fragment 所属 Activity 状态不可用", exception)
        }
    }

    @JvmStatic
    fun isGranted(context: Context, permissions: List<IPermission>): Boolean {
        // An empty list counts as granted without calling the library. Otherwise all stops at the
        // first denied entry. For example, a list of a granted camera permission and a denied
        // location permission returns false after two checks.
        if (permissions.isEmpty()) return true
        return permissions.all { XXPermissions.isGrantedPermission(context, it) }
    }

    @JvmStatic
    fun isDoNotAskAgain(activity: Activity, deniedList: List<IPermission?>): Boolean {
        // An unusable activity yields false, so the caller sees the denial as still promptable.
        if (!canRequestPermission(activity)) return false
        return XXPermissions.isDoNotAskAgainPermissions(activity, deniedList)
    }

    @JvmStatic
    fun startSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package scheme with this app's own package name makes the settings page open for
            // this app.
            data = Uri.fromParts("package", context.packageName, null)
            // NEW_TASK lets the settings screen start even when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun setPermissionDescription(description: Class<out OnPermissionDescription>) {
        XXPermissions.setPermissionDescription(description)
    }

    private fun canRequestPermission(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    private fun canRequestPermission(fragment: Fragment): Boolean {
        // A null activity means the fragment is detached, so no request is made.
        val activity = fragment.activity ?: return false
        return fragment.isAdded && canRequestPermission(activity)
    }

    /**
     * This and invokeFragmentCallback both just forward the two lists, so Activity and Fragment
     * results reach the caller in the same shape.
     */
    private fun invokeActivityCallback(
        callback: (List<IPermission>, List<IPermission>) -> Unit,
        granted: List<IPermission>,
        denied: List<IPermission>
    ) {
        callback(granted, denied)
    }

    private fun invokeFragmentCallback(
        callback: (List<IPermission>, List<IPermission>) -> Unit,
        granted: List<IPermission>,
        denied: List<IPermission>
    ) {
        callback(granted, denied)
    }
}
