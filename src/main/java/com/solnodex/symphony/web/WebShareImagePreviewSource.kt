/*
 * Pairs the model given to the image loader with an optional size used before loading finishes.
 */
package com.solnodex.symphony.web

data class WebShareImagePreviewSource(
    val source: Any,
    val imageSize: WebShareImageSize? = null,
)
