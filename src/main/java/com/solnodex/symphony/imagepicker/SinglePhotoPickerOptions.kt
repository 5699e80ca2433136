/*
 * Settings for pickSingle: return behavior and handling of a denied photos permission.
 */
package com.solnodex.symphony.imagepicker

data class SinglePhotoPickerOptions(
    val behavior: SinglePickBehavior = SinglePickBehavior.DIRECT_RETURN,
    val permissionDialog: PermissionDialogConfig = PermissionDialogConfig(),
    val onDenied: (() -> Unit)? = null
)
