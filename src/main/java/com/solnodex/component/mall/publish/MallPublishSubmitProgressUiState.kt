/*
 * Immutable snapshot of one submit request's status, progress and display text.
 */
package com.solnodex.component.mall.publish

data class MallPublishSubmitProgressUiState(
    val requestId: Long,
    val status: MallPublishSubmitProgressStatus,
    val progress: Int,
    val text: String,
)
