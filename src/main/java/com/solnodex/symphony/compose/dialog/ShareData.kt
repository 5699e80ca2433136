/*
 * Share content plus per-target click hooks; text defaults to empty, image and entityId to null.
 */
package com.solnodex.symphony.compose.dialog

data class ShareData(
    val title: String? = "",
    val description: String? = "",
    val shareUrl: String? = "",
    val imageUrl: String? = null,
    val entityId: String? = null,
    val onWxActionClick: () -> Unit = {},
    val onWxMomentsActionClick: () -> Unit = {},
)
