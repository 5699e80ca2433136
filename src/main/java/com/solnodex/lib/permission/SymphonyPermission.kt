/*
 * Names a fixed set of permissions as singleton subtypes. toPermission maps each one to a single
 * IPermission from PermissionLists, and permissionName reads the name from that object. The
 * companion picks between the photo and storage read permissions by device API level.
 */
package com.solnodex.lib.permission

import android.os.Build
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission

/**
 * Symphony 权限定义的密封类，用于统一描述要请求的系统权限。
 * 每个子类型均对应权限库中的一项权限。
 */
sealed class SymphonyPermission {
    /** 相机权限 */
    object Camera : SymphonyPermission()

    /** 精确位置权限 */
    object LocationFine : SymphonyPermission()

    /** 粗略位置权限 */
    object LocationCoarse : SymphonyPermission()

    /** 照片/媒体图片读取权限（Android 13+） */
    object Photos : SymphonyPermission()

    /** 外部存储读取权限（旧版本） */
    object Storage : SymphonyPermission()

    /** 外部存储写入权限（旧版本） */
    object LegacyStorageWrite : SymphonyPermission()

    /** 通知权限（Android 13+） */
    object Notifications : SymphonyPermission()

    /**
     * 将内部封装值转换为权限库的 IPermission 对象。
     * 仅供库内内部使用。
     */
    internal fun toPermission(): IPermission {
        /**
         * The when is an exhaustive expression over the sealed subtypes, so adding a subtype
         * without a branch here fails to compile.
         */
        return when (this) {
            Camera -> PermissionLists.getCameraPermission()
            LocationFine -> PermissionLists.getAccessFineLocationPermission()
            LocationCoarse -> PermissionLists.getAccessCoarseLocationPermission()
            Photos -> PermissionLists.getReadMediaImagesPermission()
            Storage -> PermissionLists.getReadExternalStoragePermission()
            LegacyStorageWrite -> PermissionLists.getWriteExternalStoragePermission()
            Notifications -> PermissionLists.getPostNotificationsPermission()
        }
    }

    /**
     * 将封装值转换为对应权限的系统标识字符串。
     */
    internal fun permissionName(): String = toPermission().permissionName

    companion object {
        /**
         * 兼容性工具方法：根据系统版本返回“照片/存储”对应的封装权限。
         * 若返回 Photos（Android 13+），库会在内部请求 READ_MEDIA_IMAGES；
         * 若返回 Storage（低于 13），库会请求 READ_EXTERNAL_STORAGE。
         */
        fun photosOrStorage(): SymphonyPermission {
            // TIRAMISU is API 33, so API 33 and above get Photos, while API 32 or lower gets
            // Storage. A caller can pass the result straight to a request without checking the
            // version itself.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Photos
            } else {
                Storage
            }
        }
    }
}
