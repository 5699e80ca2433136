package com.solnodex.lib.image

import com.solnodex.lib.image.interceptor.Interceptor
import com.solnodex.lib.image.model.CachePolicy

/**
 * 图片加载全局配置
 * 各项未在请求中单独设置时，作为全局默认行为使用。
 */
data class DynaImageConfig(
    /** 内存缓存大小（字节），默认 0 */
    val memoryCacheSize: Long = 0L,

    /** 磁盘缓存大小（字节），默认 256 MB */
    val diskCacheSize: Long = 256L * 1024 * 1024,

    /** 全局默认是否开启淡入淡出动画 */
    val defaultCrossfade: Boolean = true,

    /** 全局默认淡入淡出时长（毫秒） */
    val crossfadeDuration: Int = 200,

    /** 全局默认缓存策略 */
    val defaultCachePolicy: CachePolicy = CachePolicy.Default,

    /** 全局默认占位图资源 ID */
    val defaultPlaceholder: Int = 0,

    /** 全局默认错误图资源 ID */
    val defaultError: Int = 0,

    /** 全局最大图片解码宽度 */
    val maxImageWidth: Int = 2048,

    /** 全局最大图片解码高度 */
    val maxImageHeight: Int = 2048,

    /** 自定义拦截器列表 */
    val interceptors: List<Interceptor> = emptyList(),

    /** 是否全局开启 Hardware Bitmap */
    val allowHardware: Boolean = false
)
