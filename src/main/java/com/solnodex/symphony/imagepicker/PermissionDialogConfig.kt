/*
 * Holds the permission dialog text; the defaults are Chinese strings for the permission name and
 * the reason.
 */
package com.solnodex.symphony.imagepicker

data class PermissionDialogConfig(
    val permissionName: String = "相册",
    val reason: String = "以便当前功能正常使用",
)
