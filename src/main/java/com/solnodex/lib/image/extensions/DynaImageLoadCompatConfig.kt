/*
 * Wraps a RequestConfig so that Coil-style builder calls are forwarded to it. Every method hands
 * its arguments straight to the matching RequestConfig call, with two exceptions: the
 * single-argument size uses one value for both sides, and Coil transformations are first converted
 * to the library's own type.
 */
package com.solnodex.lib.image.extensions

import android.graphics.drawable.Drawable
import coil3.ImageLoader
import coil3.transform.CircleCropTransformation
import com.solnodex.lib.image.RequestConfig
import com.solnodex.lib.image.model.Transformation

// ==================== 配置对象 ====================

/**
 * 兼容层封装类：委托到 RequestConfig，同时支持 ImageLoader 透传。
 */
class DynaImageLoadCompatConfig(
    private val requestConfig: RequestConfig,
    private val imageLoader: ImageLoader? = null
) {
    /**
     * Only CircleCropTransformation has a counterpart here; any other Coil transformation converts
     * to null.
     */
    private fun coil3.transform.Transformation.toDynaTransformation(): Transformation? = when (this) {
        is CircleCropTransformation -> Transformation.CircleCrop
        else -> null
    }

    fun allowHardware(enable: Boolean) {
        requestConfig.allowHardware(enable)
    }

    fun crossfade(enable: Boolean) {
        requestConfig.crossfade(enable)
    }

    fun error(drawable: Drawable) {
        requestConfig.error(drawable)
    }

    fun placeholder(drawable: Drawable) {
        requestConfig.placeholder(drawable)
    }

    /**
     * Requests a square, so size(100) becomes 100 by 100.
     */
    fun size(size: Int) {
        requestConfig.size(size, size)
    }

    /** 兼容 coil 的 transformations(vararg)；能识别则转成 DynaImage 的 transformations */
    fun transformations(vararg transformations: coil3.transform.Transformation) {
        // Transformations that cannot be converted are dropped without notice, so passing only
        // unsupported ones forwards an empty array.
        val mapped = transformations.mapNotNull { it.toDynaTransformation() }.toTypedArray()
        requestConfig.transformations(*mapped)
    }

    fun crossfade(durationMillis: Int) {
        requestConfig.crossfade(durationMillis)
    }

    fun size(width: Int, height: Int) {
        requestConfig.size(width, height)
    }

    fun error(resId: Int) {
        requestConfig.error(resId)
    }

    fun placeholder(resId: Int) {
        requestConfig.placeholder(resId)
    }

    fun transformations(vararg transformations: Transformation) {
        requestConfig.transformations(*transformations)
    }
}
