package com.solnodex.lib.permission

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.solnodex.lib.permission.internal.PermissionDelegate
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.permission.base.IPermission

/**
 * SymphonyPermissions 提供权限操作的高层封装，
 * 统一了请求、查询与跳转设置的调用方式。
 */
object SymphonyPermissions {

    /**
     * 查询一组权限是否已授予。
     *
     * @param context Android 上下文
     * @param permissions 待校验的封装权限列表
     * @return 是否已授予
     */
    @JvmStatic
    fun isGranted(context: Context, vararg permissions: SymphonyPermission): Boolean {
        // Converts every wrapper in the given order before a single delegate check covers them
        // all.
        val pkgPermissions = permissions.map { it.toPermission() }
        return PermissionDelegate.isGranted(context, pkgPermissions)
    }

    /**
     * 查询是否有权限被永久拒绝（可用于判断是否需要引导到设置页）。
     *
     * @param activity 当前 Activity
     * @param deniedList 权限库的 IPermission 列表（通常为未授予项）
     */
    @JvmStatic
    fun isPermanentlyDenied(activity: Activity, deniedList: List<IPermission?>): Boolean {
        // Takes library IPermission values, so the denied list from a PermissionResult can be
        // passed in directly.
        return PermissionDelegate.isDoNotAskAgain(activity, deniedList)
    }

    /**
     * 跳转到应用详情设置页，便于用户手动开启权限。
     */
    @JvmStatic
    fun startSettingsActivity(context: Context) {
        PermissionDelegate.startSettings(context)
    }

    /**
     * 跳转到应用详情设置页，忽略 permission 参数，使用默认设置页。
     */
    @JvmStatic
    fun startSettingsActivity(context: Context, permission: SymphonyPermission) {
        PermissionDelegate.startSettings(context)
    }

    /**
     * 跳转到应用详情设置页，忽略 deniedList 参数，使用默认设置页。
     */
    @JvmStatic
    fun startSettingsActivity(context: Context, deniedList: List<IPermission?>) {
        PermissionDelegate.startSettings(context)
    }

    /**
     * Java 侧静态方法：基于封装权限请求。
     *
     * @param activity 目标 Activity
     * @param permissions 封装权限列表
     * @param callback 回调，提供授予/拒绝集合
     */
    @JvmStatic
    fun request(activity: Activity, permissions: List<SymphonyPermission>, callback: (PermissionResult) -> Unit) {
        val pkgPermissions = permissions.map { it.toPermission() }

        // The delegate's granted and denied lists go into PermissionResult unchanged, so callers
        // receive library IPermission values, not SymphonyPermission.
        PermissionDelegate.request(activity, pkgPermissions) { granted, denied ->
            callback.invoke(PermissionResult(granted = granted, denied = denied))
        }
    }

    /**
     * Java 侧静态方法：基于封装权限请求（Fragment 版本）。
     *
     * @param fragment 目标 Fragment
     * @param permissions 封装权限列表
     * @param callback 回调，提供授予/拒绝集合
     */
    @JvmStatic
    fun request(fragment: Fragment, permissions: List<SymphonyPermission>, callback: (PermissionResult) -> Unit) {
        val pkgPermissions = permissions.map { it.toPermission() }

        // Same mapping as the Activity overload. Keep both in step when changing how results are
        // built.
        PermissionDelegate.request(fragment, pkgPermissions) { granted, denied ->
            callback.invoke(PermissionResult(granted = granted, denied = denied))
        }
    }

    /**
     * 设置全局的“权限说明”实现类。
     *
     * @param clazz 实现了 [OnPermissionDescription] 的类
     */
    @JvmStatic
    fun setPermissionDescription(clazz: Class<out OnPermissionDescription>) {
        PermissionDelegate.setPermissionDescription(clazz)
    }
}
