/*
 * Avatar display state; the image is visible only for a non-blank imageUrl, otherwise fallback
 * text applies.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailAvatarState(
    val imageUrl: String?,
    val fallbackText: String,
    val contentDescription: String,
    val imageVisible: Boolean = !imageUrl.isNullOrBlank(),
    val imageSource: String = imageUrl.orEmpty()
)
