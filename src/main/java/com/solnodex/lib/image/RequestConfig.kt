/*
 * Collects per-request image loading options through DSL setter calls, then turns them into an
 * EngineRequest, filling each unset option from the global DynaImageConfig. Null fields and zero
 * resource IDs mean "not set", so only options given explicitly override the global defaults. A
 * later call to the same setter replaces the earlier value.
 */
package com.solnodex.lib.image

import android.graphics.drawable.Drawable

import com.solnodex.lib.image.engine.EngineRequest
import com.solnodex.lib.image.engine.RequestListener
import com.solnodex.lib.image.model.CachePolicy
import com.solnodex.lib.image.model.Transformation

/**
 * 图片加载请求配置
 *
 * 通过 DSL Lambda 构建单次图片加载的配置。
 * 所有属性可选，未设置则继承全局默认配置。
 */
class RequestConfig internal constructor() {

    // ─── 核心属性 ───
    internal var cachePolicy: CachePolicy? = null
    /**
     * There is no global default for transformations, so this list passes through unchanged, and
     * each call to transformations replaces the previous list rather than appending to it.
     */
    internal var transformations: List<Transformation> = emptyList()
    /**
     * Zero means unset; a size is forwarded only when both width and height are positive, so
     * size(100, 0) leads to a null size.
     */
    internal var width: Int = 0
    internal var height: Int = 0

    // ─── UI 属性 ───
    internal var placeholderResId: Int = 0
    internal var errorResId: Int = 0
    internal var placeholderDrawable: Drawable? = null
    internal var errorDrawable: Drawable? = null

    // ─── 动画属性 ───
    internal var crossfade: Boolean? = null
    internal var crossfadeDuration: Int? = null

    // ─── 性能属性 ───
    internal var allowHardware: Boolean? = null

    // ─── 扩展属性 ───
    internal var extras: Map<String, Any> = emptyMap()

    // ─── 回调 ───
    internal var listener: RequestListener? = null

    // ─── DSL 构建方法 ───

    /**
     * 设置缓存策略
     */
    fun cachePolicy(policy: CachePolicy) {
        cachePolicy = policy
    }

    /**
     * 设置图片变换（支持同时传入多个变换）
     * ```
     * transformations(RoundedCorners(16f), CircleCrop(), Blur())
     * ```
     */
    fun transformations(vararg transforms: Transformation) {
        transformations = transforms.toList()
    }

    /**
     * 强制指定解码尺寸
     */
    fun size(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * 设置占位图资源
     */
    fun placeholder(resId: Int) {
        placeholderResId = resId
    }

    /**
     * 设置占位 Drawable
     */
    fun placeholder(drawable: Drawable) {
        placeholderDrawable = drawable
    }

    /**
     * 设置错误图资源
     */
    fun error(resId: Int) {
        errorResId = resId
    }

    /**
     * 设置错误 Drawable
     */
    fun error(drawable: Drawable) {
        errorDrawable = drawable
    }

    /**
     * 设置是否开启淡入淡出动画
     */
    fun crossfade(enabled: Boolean) {
        crossfade = enabled
    }

    /**
     * 设置淡入淡出动画时长（毫秒）
     */
    fun crossfade(durationMs: Int) {
        // Setting a duration also turns crossfade on, so crossfade(300) after crossfade(false)
        // enables the animation again.
        crossfade = true
        crossfadeDuration = durationMs
    }

    /**
     * 设置是否允许使用 Hardware Bitmap
     */
    fun allowHardware(enabled: Boolean) {
        allowHardware = enabled
    }

    /**
     * 设置扩展参数
     */
    fun extras(block: MutableMap<String, Any>.() -> Unit) {
        // buildMap runs the block on a fresh map, so each call replaces earlier extras instead of
        // merging with them.
        extras = buildMap(block)
    }

    /**
     * 添加加载监听器
     */
    fun listener(
        onStart: (() -> Unit)? = null,
        onSuccess: ((Any) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // Any callback left null becomes a no-op, and a second call to listener replaces this
        // listener.
        listener = object : RequestListener {
            override fun onStart() { onStart?.invoke() }
            override fun onSuccess(result: Any) { onSuccess?.invoke(result) }
            override fun onError(error: Throwable) { onError?.invoke(error) }
        }
    }

    /**
     * 转换为内部 [EngineRequest] 对象
     */
    internal fun toEngineRequest(
        source: Any?,
        target: Any?,
        globalConfig: DynaImageConfig
    ): EngineRequest {
        // Placeholder and error follow the same precedence: the Drawable first, then a nonzero
        // request resource ID, then a nonzero global ID, otherwise null. For example, with no
        // Drawable, placeholderResId 0 and defaultPlaceholder 5, the result is 5.
        return EngineRequest(
            source = source,
            target = target,
            cachePolicy = cachePolicy ?: globalConfig.defaultCachePolicy,
            transformations = transformations,
            size = if (width > 0 && height > 0) width to height else null,
            crossfade = crossfade ?: globalConfig.defaultCrossfade,
            crossfadeDuration = crossfadeDuration ?: globalConfig.crossfadeDuration,
            placeholder = placeholderDrawable ?: placeholderResId.takeIf { it != 0 } ?: globalConfig.defaultPlaceholder.takeIf { it != 0 },
            error = errorDrawable ?: errorResId.takeIf { it != 0 } ?: globalConfig.defaultError.takeIf { it != 0 },
            allowHardware = allowHardware ?: globalConfig.allowHardware,
            extras = extras,
            listener = listener
        )
    }
}
