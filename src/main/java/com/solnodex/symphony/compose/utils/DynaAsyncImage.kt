/*
 * Loads an image from any model and picks one of two rendering paths based on the holder type's
 * needsComposableHolder flag. On the composable path, the loading and error slots draw a full-size
 * painter when one is available and fall back to the holder type's own HolderContent otherwise. On
 * the painter path, a single placeholder comes from the caller or the holder type, is reused for
 * errors, and an optional holder background is added.
 */
package com.solnodex.symphony.compose.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil3.ImageLoader
import coil3.SingletonImageLoader

import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent

/**
 * 按占位符类型加载图片：需要 Composable 占位时使用子组合内容，否则使用 Painter 占位
 */
@Composable
fun DynaAsyncImage(
    data: Any?,
    holderType: DynaAsyncImageHolderType,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    imageLoader: ImageLoader = SingletonImageLoader.get(LocalContext.current),
    placeholderPainter: Painter? = null,
    errorPainter: Painter? = null
) {
    // 判断是否需要 Composable 内容作为占位符
    val needsComposableHolder = holderType.needsComposableHolder

    // Loading considers only placeholderPainter, while errors prefer errorPainter, then
    // placeholderPainter, then HolderContent; for example, with no error painter and placeholder
    // P, a failed load shows P.
    if (needsComposableHolder) {
        // 使用 DynaImageSubcomposeContent
        DynaImageSubcomposeContent(
            model = data,
            modifier = modifier,
            contentScale = contentScale,
            contentDescription = contentDescription,
            loadingContent = {
                // 加载中：占位 Painter 或 HolderContent
                renderPainterContent(
                    placeholderPainter = placeholderPainter,
                    contentScale = contentScale,
                    holderType = holderType
                )
            },
            errorContent = {
                // 加载失败：错误/占位 Painter 或 HolderContent
                renderImageContent(
                    errorPainter = errorPainter,
                    placeholderPainter = placeholderPainter,
                    contentScale = contentScale,
                    holderType = holderType
                )
            }
        )
    } else {
        // 使用 DynaImageContent，配合 Painter 占位符
        val placeholder = placeholderPainter ?: holderType.placeholderPainter()
        // With no errorPainter, a failed load shows the same painter that was used while loading.
        DynaImageContent(
            model = data,
            modifier = modifier.run {
                // Inside run, this is the caller's modifier, so a null color leaves it unchanged;
                // otherwise the background is appended after the caller's modifiers.
                holderType.backgroundColor()?.let { color ->
                    background(color)
                } ?: this
            },
            contentScale = contentScale,
            contentDescription = contentDescription,
            placeholder = placeholder,
            error = errorPainter ?: placeholder
        )
    }
}

/**
 * 渲染图片内容
 *
 * @param errorPainter 错误占位符
 * @param placeholderPainter 加载占位符
 * @param contentScale 图片缩放方式
 * @param holderType 占位符类型
 */
@Composable
private fun renderImageContent(
    errorPainter: Painter?,
    placeholderPainter: Painter?,
    contentScale: ContentScale,
    holderType: DynaAsyncImageHolderType
) {
    // The error painter takes priority, so a supplied placeholder appears on failure only when no
    // error painter is given.
    val painter = errorPainter ?: placeholderPainter
    if (painter != null) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale
        )
    } else {
        // This is reached only when both painters are null.
        holderType.HolderContent()
    }
}

/**
 * 渲染占位符内容
 *
 * @param placeholderPainter 加载占位符
 * @param contentScale 图片缩放方式
 * @param holderType 占位符类型
 */
@Composable
private fun renderPainterContent(
    placeholderPainter: Painter?,
    contentScale: ContentScale,
    holderType: DynaAsyncImageHolderType
) {
    // The loading slot ignores errorPainter entirely.
    if (placeholderPainter != null) {
        Image(
            painter = placeholderPainter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale
        )
    } else {
        // Without a placeholder painter, the holder type's composable fills the loading slot.
        holderType.HolderContent()
    }
}
