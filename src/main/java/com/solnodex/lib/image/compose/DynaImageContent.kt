package com.solnodex.lib.image.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.solnodex.lib.image.DynaImage
import com.solnodex.lib.image.RequestConfig
import com.solnodex.lib.image.model.LoadState

// ==========================================
// 基础内容 API
// ==========================================

/**
 * 图片显示核心 Composable —— 使用单例 ImageLoader。
 *
 * 仅在单次请求级别使用 [configure] 即可，无需提供外部 ImageLoader。
 *
 * 滚动感知自动生效：从 [LocalScrollAwareImageLoadState] 读取的状态
 * 会在 [configure] 之后应用到请求配置上。
 *
 * @param model                图片数据模型。
 * @param configure            请求级图片配置。
 * @param modifier             图片 Modifier（尺寸、背景等）。
 * @param contentScale         图片内容缩放策略。
 * @param contentDescription   无障碍描述。
 * @param placeholder          占位图画笔（不提供时使用全局默认占位符）。
 * @param error                错误兜底画笔（不提供时使用 placeholder）。
 *
 * @see DynaImageSubcomposeContent 子组合变体，支持加载状态回调。
 * @see coil3.compose.AsyncImage 底层 Coil3 AsyncImage 组件。
 */
@Composable
fun DynaImageContent(
    model: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    error: Painter? = null,
    configure: RequestConfig.() -> Unit = {},
) {
    val context = LocalContext.current
    val state = LocalScrollAwareImageLoadState.current
    val placeholderPainter = placeholder ?: resolveGlobalPlaceholder()
    // With no error painter and no global placeholder, this is also null, and failures show
    // nothing.
    val errorPainter = error ?: placeholderPainter
    // 滚动感知自动注入：在调用方配置之后应用
    val model = DynaImage.buildComposeModel(context, model) {
        configure()
        // This runs after configure(), so where both set the same option, the scroll-aware value
        // overrides the caller's. Swapping the order would let callers cancel scroll-aware
        // loading.
        applyScrollAwareImageLoadConfig(state)
    }
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        imageLoader = SingletonImageLoader.get(context),
        modifier = modifier,
        placeholder = placeholderPainter,
        error = errorPainter,
        contentScale = contentScale
    )
}

/**
 * 图片显示子组合版 —— 使用单例 ImageLoader，支持加载状态回调。
 *
 * 与 [DynaImageContent] 功能相同，但通过子组合暴露加载中/成功/错误三种状态，
 * 适用于需要在图片加载过程中展示自定义内容或错误页面的场景。
 *
 * 滚动感知自动生效：与 [DynaImageContent] 相同。
 *
 * @param model                图片数据模型。
 * @param loadingContent       加载中状态自定义内容。
 * @param errorContent         加载失败状态自定义内容。
 * @param configure            请求级图片配置。
 * @param onState              加载状态回调（Loading / Success / Error）。
 * @param modifier             图片 Modifier（尺寸、背景等）。
 * @param contentScale         图片内容缩放策略。
 * @param contentDescription   无障碍描述。
 *
 * @see DynaImageContent 普通变体，支持 painter 形式的 placeholder/error。
 * @see coil3.compose.SubcomposeAsyncImage 底层 Coil3 SubcomposeAsyncImage 组件。
 */
@Composable
fun DynaImageSubcomposeContent(
    model: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    loadingContent: (@Composable () -> Unit)? = null,
    errorContent: (@Composable () -> Unit)? = null,
    onState: ((LoadState) -> Unit)? = null,
    configure: RequestConfig.() -> Unit = {},
) {
    val context = LocalContext.current
    val state = LocalScrollAwareImageLoadState.current
    // 滚动感知自动注入：在调用方配置之后应用
    val model = DynaImage.buildComposeModel(context, model) {
        configure()
        // Same ordering as in DynaImageContent: the scroll-aware settings must be applied last to
        // take precedence.
        applyScrollAwareImageLoadConfig(state)
    }
    // onState is called from inside the slot composables, so it fires again on every recomposition
    // of a slot. Callers may get the same state more than once.
    SubcomposeAsyncImage(
        model = model,
        contentDescription = contentDescription,
        imageLoader = SingletonImageLoader.get(context),
        modifier = modifier,
        loading = {
            onState?.invoke(LoadState.Loading)
            loadingContent?.invoke()
        },
        success = {
            onState?.invoke(LoadState.Success(it.result.image))
            SubcomposeAsyncImageContent()
        },
        error = {
            onState?.invoke(LoadState.Error(it.result.throwable))
            errorContent?.invoke()
        },
        contentScale = contentScale
    )
}

// ==========================================
// 内部辅助方法
// ==========================================

@Composable
private fun resolveGlobalPlaceholder(): Painter? {
    val resId = DynaImage.getDefaultPlaceholderRes()
    // Android never assigns resource id 0, so 0 means no default placeholder was set.
    // painterResource would fail on it, so null is returned instead.
    return if (resId != 0) painterResource(resId) else null
}
