/*
 * Describes one photo picker request with the current and maximum image counts.
 */
package com.solnodex.component.mall.publish

data class MallPublishPhotoPickerUiState(
    val requestId: Long,
    val currentCount: Int,
    val maxCount: Int,
)
