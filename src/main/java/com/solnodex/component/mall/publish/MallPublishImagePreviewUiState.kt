/*
 * Carries one image preview request: its sources, starting index and request id.
 */
package com.solnodex.component.mall.publish

data class MallPublishImagePreviewUiState(
    val requestId: Long,
    val imageSources: List<String>,
    val initialPosition: Int,
)
