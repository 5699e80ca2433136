/*
 * Describes image transformations as a closed set of variants: resize, aspect-ratio crop, blur,
 * rounded corners, circle crop and grayscale.
 */
package com.solnodex.lib.image.model

/**
 * Image transformations.
 */
sealed class Transformation {
    data class Resize(val width: Int, val height: Int) : Transformation()
    data class AspectRatioCrop(val aspectRatio: Float) : Transformation()
    data class Blur(val radius: Int, val sampling: Float = 1f) : Transformation()
    data class RoundedCorners(val radius: Float) : Transformation()
    data object CircleCrop : Transformation()
    data object GrayScale : Transformation()
}
