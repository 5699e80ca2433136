/*
 * Pixel dimensions of an image. isValid requires both to be positive.
 */
package com.solnodex.symphony.web

data class WebShareImageSize(
    val width: Int,
    val height: Int,
) {
    val isValid: Boolean
        get() = width > 0 && height > 0
}
