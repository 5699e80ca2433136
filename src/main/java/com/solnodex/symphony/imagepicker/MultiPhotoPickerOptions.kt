/*
 * Groups the picker's settings: permission dialog text, a denial callback, and a legacy preview
 * flag with its String callback.
 */
package com.solnodex.symphony.imagepicker

data class MultiPhotoPickerOptions(
    val permissionDialog: PermissionDialogConfig = PermissionDialogConfig(),
    val onDenied: (() -> Unit)? = null,
    val legacyPreviewEnabled: Boolean = false,
    val onLegacyPreview: ((String) -> Unit)? = null,
)
