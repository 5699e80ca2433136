/*
 * Caps the size Coil asks the decoder for before an image loads, and logs how big the request and
 * the decoded image were. `intercept` passes the chain's size through `limitSize`. That call may
 * swap an undefined dimension or an oversized request for one within `maxWidth` × `maxHeight`. The
 * load then proceeds, and `checkResultSize` inspects the finished image. Both steps compare pixel
 * counts with the same two thresholds. Nothing is blocked or changed beyond the requested size;
 * the thresholds only choose the log level.
 */
package com.solnodex.symphony.compose.utils

import coil3.intercept.Interceptor
import coil3.request.ImageResult
import coil3.size.Dimension
import coil3.size.Size

import com.solnodex.infra.log.DynaLog

import kotlin.math.min

/**
 * 最大尺寸拦截器
 * 在图片加载前限制请求的最大尺寸，防止加载过大图片导致崩溃
 * 同时监控实际加载完成的图片尺寸，及时发现超大图片
 *
 * @param maxWidth 最大宽度（默认 2048px）
 * @param maxHeight 最大高度（默认 2048px）
 */
class MaxSizeInterceptor(
    private val maxWidth: Int = 2048,
    private val maxHeight: Int = 2048
) : Interceptor {

    companion object {
        private const val TAG = "MaxSizeInterceptor"

        // 像素数阈值（用于日志警告）
        private const val WARN_THRESHOLD_PIXELS = 4_000 * 4_000       // 1600万像素
        /**
         * Compared against width × height in both checks: 16,000,000 pixels gives a warning and
         * 25,000,000 gives an error. At 4 bytes a pixel, 5000×5000 is about 95 MB.
         */
        private const val ERROR_THRESHOLD_PIXELS = 5_000 * 5_000      // 2500万像素
    }

    /**
     * Both limits must be positive, because `limitSize` divides by the requested size and scales
     * toward these values.
     */
    init {
        require(maxWidth > 0) { "maxWidth must be > 0." }
        require(maxHeight > 0) { "maxHeight must be > 0." }
    }

    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val request = chain.request
        val originalSize = chain.size
        val imageUrl = request.data.toString()

        // 限制最大尺寸
        val limitedSize = limitSize(originalSize, imageUrl)

        // 使用限制后的尺寸继续加载
        val result = if (limitedSize != originalSize) {
            // `Size` compares by value, so an in-range request reaches the `else` branch
            // unchanged.
            chain.withSize(limitedSize).proceed()
        } else {
            chain.proceed()
        }

        // 检查实际加载的图片尺寸
        checkResultSize(result, imageUrl)

        // The result is returned untouched, whatever `checkResultSize` logged.
        return result
    }

    /**
     * 检查加载完成的图片尺寸
     */
    private fun checkResultSize(result: ImageResult, imageUrl: String) {
        // A failed load has no image, so nothing is checked.
        val image = result.image ?: return
        val width = image.width
        val height = image.height

        if (width <= 0 || height <= 0) {
            DynaLog.w(TAG) {
                "[图片尺寸异常] 实际尺寸: ${width}x${height}, URL: $imageUrl"
            }
            return
        }

        // The multiplication is done in Long, so huge dimensions such as 50000×50000 (2.5 billion)
        // cannot overflow Int.
        val pixels = width.toLong() * height
        // 估算内存：ARGB_8888 = 4 bytes per pixel
        val estimatedMemoryBytes = pixels * 4

        when {
            pixels > ERROR_THRESHOLD_PIXELS -> {
                DynaLog.e(TAG) {
                    "[超大图片加载完成] 可能导致 Canvas 崩溃!\n" +
                    "  实际尺寸: ${width}x${height} (${pixels}像素)\n" +
                    "  预估内存: ${estimatedMemoryBytes / 1024 / 1024}MB\n" +
                    "  Canvas限制: 约100MB (Android 10+约129MB)\n" +
                    "  URL: $imageUrl"
                }
            }
            pixels > WARN_THRESHOLD_PIXELS -> {
                DynaLog.w(TAG) {
                    "[大图片加载完成] 尺寸: ${width}x${height}, 内存: ${estimatedMemoryBytes / 1024 / 1024}MB, URL: $imageUrl"
                }
            }
        }
    }

    private fun limitSize(size: Size, imageUrl: String): Size {
        val width = size.width
        val height = size.height

        // If either side is undefined, the method always builds a new size, even when the other
        // side is small.
        val isOriginalSize = width == Dimension.Undefined || height == Dimension.Undefined

        // 获取请求的像素尺寸
        val requestedWidth = when (width) {
            is Dimension.Pixels -> width.px
            // An undefined side is treated as the maximum, so by default an undefined request
            // counts as 2048 pixels on that side.
            Dimension.Undefined -> maxWidth
        }
        val requestedHeight = when (height) {
            is Dimension.Pixels -> height.px
            Dimension.Undefined -> maxHeight
        }

        // 检查请求的尺寸是否可能导致问题
        val pixels = requestedWidth.toLong() * requestedHeight
        val estimatedMemoryBytes = pixels * 4 // ARGB_8888

        when {
            // These logs describe the caller's request before any limiting, so they can fire even
            // though the decode is later capped.
            pixels > ERROR_THRESHOLD_PIXELS -> {
                DynaLog.e(TAG) {
                    "[超大图片请求] 可能导致崩溃!\n" +
                    "  请求尺寸: ${requestedWidth}x${requestedHeight} (${pixels}像素)\n" +
                    "  预估内存: ${estimatedMemoryBytes / 1024 / 1024}MB\n" +
                    "  URL: $imageUrl"
                }
            }
            pixels > WARN_THRESHOLD_PIXELS -> {
                DynaLog.w(TAG) {
                    "[大图片请求] 请求尺寸: ${requestedWidth}x${requestedHeight}, URL: $imageUrl"
                }
            }
        }

        // 如果尺寸已确定且在限制内，直接返回
        if (!isOriginalSize &&
            requestedWidth <= maxWidth &&
            requestedHeight <= maxHeight
        ) {
            return size
        }

        // 计算缩放比例，保持宽高比
        val scale = min(
            maxWidth.toFloat() / requestedWidth.toFloat(),
            maxHeight.toFloat() / requestedHeight.toFloat()
        )

        // A single ratio is applied to both sides to keep the aspect ratio. For example, 4096×1024
        // with limits of 2048 gives scale min(0.5, 2.0) = 0.5, so the result is 2048×512. An
        // undefined side always becomes the limit, and rounding down is kept at 1 or more.
        val scaledWidth = if (width == Dimension.Undefined) maxWidth else (requestedWidth * scale).toInt().coerceAtLeast(1)
        val scaledHeight = if (height == Dimension.Undefined) maxHeight else (requestedHeight * scale).toInt().coerceAtLeast(1)

        // 尺寸未定义或有实际变化时记录日志
        if (isOriginalSize || scaledWidth != requestedWidth || scaledHeight != requestedHeight) {
            DynaLog.d(TAG) {
                "[尺寸限制] ${size.toLogString()} -> ${scaledWidth}x${scaledHeight}, URL: $imageUrl"
            }
        }

        return Size(
            width = Dimension.Pixels(scaledWidth),
            height = Dimension.Pixels(scaledHeight)
        )
    }

    private fun Size.toLogString(): String = "${width.toLogString()}x${height.toLogString()}"

    private fun Dimension.toLogString(): String = when (this) {
        is Dimension.Pixels -> px.toString()
        Dimension.Undefined -> "Undefined"
    }
}
