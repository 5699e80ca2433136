package com.solnodex.lib.image.extensions

import android.widget.ImageView
import coil3.ImageLoader
import com.solnodex.lib.image.DynaImage
import com.solnodex.lib.image.engine.Disposable

// ==================== 兼容层 ====================

/**
 * 以 coil 风格配置请求，再映射到 RequestConfig。
 * - imageLoader：透传给兼容配置，仅为保留 API 兼容
 */
fun ImageView.load(
    data: Any?,
    imageLoader: ImageLoader? = null,
    builder: DynaImageLoadCompatConfig.() -> Unit = {}
): Disposable = DynaImage.load(this, data) {
    // 用兼容层包装 RequestConfig
    DynaImageLoadCompatConfig(this, imageLoader).builder()
}
