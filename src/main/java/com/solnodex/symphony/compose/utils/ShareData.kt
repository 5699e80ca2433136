/*
 * Groups a title, description and share URL with an optional image URL and entity id.
 */
package com.solnodex.symphony.compose.utils

data class ShareData(
    val title: String,
    val description: String,
    val shareUrl: String,
    val imageUrl: String? = null,
    val entityId: String? = null
)
