/*
 * Image slide state; visible only for a non-blank URL, with a null URL becoming an empty source
 * string.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailImageState(
    val imageUrl: String?,
    val title: String,
    val subtitle: String,
    val contentDescription: String,
    val imageVisible: Boolean = !imageUrl.isNullOrBlank(),
    val imageSource: String = imageUrl.orEmpty()
)
