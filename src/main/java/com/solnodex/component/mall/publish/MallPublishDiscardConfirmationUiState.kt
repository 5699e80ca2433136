/*
 * Carries the texts for a discard confirmation dialog and whether confirming is flagged
 * destructive.
 */
package com.solnodex.component.mall.publish

data class MallPublishDiscardConfirmationUiState(
    val title: String,
    val message: String,
    val confirmText: String,
    val dismissText: String,
    val confirmDestructive: Boolean,
)
