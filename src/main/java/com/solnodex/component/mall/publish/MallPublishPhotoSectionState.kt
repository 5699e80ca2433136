/*
 * Holds a photo section's title, tiles, helper and count texts, and audit-rejection flag.
 */
package com.solnodex.component.mall.publish

data class MallPublishPhotoSectionState(
    val title: String,
    val required: Boolean,
    val displayTitle: String = title.toRequiredDisplayText(required),
    val tiles: List<MallPublishPhotoTileState>,
    val helperText: String,
    val countText: String,
    val auditRejected: Boolean = false,
)
