/*
 * Picks what a page area shows from a PageState: the caller's content for Content, or else a
 * looping Lottie loading animation, an empty placeholder, or an error placeholder. PageStateLayout
 * wraps everything in a full-size Box and hands every non-content state to PageStateContent.
 * PageStateContent reads the PageStateStyle carried by the state, fills in a default icon and icon
 * size, and calls one of three private renderers. Each renderer passes the style's centerInScreen
 * and fullScreen flags to CenteredContainer. offsetModifier turns the style's top and bottom
 * offsets into padding. An Error with no action is drawn by the empty renderer, so it shows no
 * button.
 */
package com.solnodex.common.ui.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.common.ui.R
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle

/**
 * 状态展示布局 —— 根据 [state] 自动切换内容 / 状态视图。
 *
 * ### 行为
 * - [state] 为 [PageState.Content] 时：渲染内容插槽 [content]
 * - 其他状态时：通过 [PageStateContent] 渲染对应的状态组件
 *
 * **布局：**
 * 使用 `Box(fillMaxSize)` 作为容器，状态视图同样 `.fillMaxSize()` 占满容器。
 *
 * @param state         当前页面状态
 * @param modifier      整屏容器的修饰符，默认 [Modifier]
 * @param content       Content 状态的内容插槽
 */
@Composable
fun PageStateLayout(
    state: PageState,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first and fillMaxSize is added after it, so the Box always takes
    // all the space it is given. TopStart alignment places the content slot at the top-left
    // corner.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // State views get a fresh Modifier.fillMaxSize() rather than the caller's modifier,
        // because that modifier has already been applied to the Box and would otherwise be applied
        // twice.
        when (state) {
            // The content slot is composed only in the Content state. Switching to any other state
            // removes it from composition, so anything it remembered is dropped and rebuilt when
            // Content returns.
            PageState.Content -> content()
            else -> PageStateContent(
                state = state,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * 根据 [state] 渲染对应的状态组件；[PageState.Content] 时不渲染任何内容。
 *
 * 状态内嵌的 [PageStateStyle] 控制布局与样式；错误态没有操作时以空占位样式展示。
 */
@Composable
fun PageStateContent(
    state: PageState,
    modifier: Modifier = Modifier,
) {
    // Content draws nothing here. A caller that uses PageStateContent directly in the Content
    // state gets an empty area.
    when (state) {
        PageState.Content -> {}
        is PageState.Loading -> PageStateLoading(
            modifier = modifier.then(state.style.offsetModifier()),
            fullScreen = state.style.fullScreen,
            centerInScreen = state.style.centerInScreen,
            loadingAnimationRes = state.style.loadingAnimationRes,
            loadingWidthDp = state.style.loadingWidthDp,
            loadingHeightDp = state.style.loadingHeightDp,
        )
        is PageState.Empty -> {
            // If the style sets no icon size, the size depends on fullScreen. For example,
            // iconSizeDp null and fullScreen false gives 80dp, and fullScreen true gives 100dp. An
            // explicit size always wins.
            val style = state.style
            // With no action, both actionText and onClick are null, so PageStateEmpty shows only
            // the icon and the message. With an action, its text becomes the button label.
            PageStateEmpty(
                message = state.message.toString(),
                modifier = modifier.then(style.offsetModifier()),
                actionText = state.action?.text?.toString(),
                centerInScreen = style.centerInScreen,
                icon = style.icon ?: PlaceholderIcon.BOX,
                fullScreen = style.fullScreen,
                iconSizeDp = style.iconSizeDp ?: if (style.fullScreen) 100 else 80,
                onSurfaceBg = style.onSurfaceBg,
                onClick = state.action?.onClick,
            )
        }
        is PageState.Error -> {
            // The same default icon size (100 or 80) as the empty branch applies here, but the
            // default icon is HEADPHONE instead of BOX.
            val style = state.style
            val action = state.action
            // The action decides which renderer runs. An action gives PageStateError with its
            // retry button. No action gives PageStateEmpty with no onClick, so no button appears.
            if (action != null) {
                PageStateError(
                    message = state.message.toString(),
                    modifier = modifier.then(style.offsetModifier()),
                    icon = style.icon ?: PlaceholderIcon.HEADPHONE,
                    onSurfaceBg = style.onSurfaceBg,
                    fullScreen = style.fullScreen,
                    iconSizeDp = style.iconSizeDp ?: if (style.fullScreen) 100 else 80,
                    centerInScreen = style.centerInScreen,
                    retryText = action.text.toString(),
                    onClick = action.onClick,
                )
            } else {
                // This path keeps the error's HEADPHONE default icon but uses the empty layout.
                // That layout centres the message text and adds no 100dp side padding.
                PageStateEmpty(
                    message = state.message.toString(),
                    modifier = modifier.then(style.offsetModifier()),
                    centerInScreen = style.centerInScreen,
                    icon = style.icon ?: PlaceholderIcon.HEADPHONE,
                    fullScreen = style.fullScreen,
                    iconSizeDp = style.iconSizeDp ?: if (style.fullScreen) 100 else 80,
                    onSurfaceBg = style.onSurfaceBg,
                )
            }
        }
    }
}

// ================================================================================================
// PageStateEmpty —— 空占位状态
// ================================================================================================

/**
 * 空占位状态。
 *
 * @param message         空状态提示文字，为空时不显示
 * @param modifier        Modifier
 * @param actionText      操作按钮文案，`null` 时显示空文案
 * @param centerInScreen  是否垂直居中，默认 `false`
 * @param icon            空状态图标，默认 [PlaceholderIcon.BOX]
 * @param fullScreen      是否占满父容器，默认 `true`
 * @param iconSizeDp      图标尺寸，默认 `100`
 * @param onSurfaceBg     是否处于 surface 背景上，用于选择图标资源，默认 `false`
 * @param onClick         按钮点击回调，`null` 不显示按钮
 */
@Composable
private fun PageStateEmpty(
    message: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    centerInScreen: Boolean = false,
    icon: PlaceholderIcon = PlaceholderIcon.BOX,
    fullScreen: Boolean = true,
    iconSizeDp: Int = 100,
    onSurfaceBg: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // The Column is horizontally centred, so the icon, message and button line up on one vertical
    // axis.
    CenteredContainer(centerInScreen, fullScreen, modifier) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The drawable comes from icon.getResId with the onSurfaceBg flag, so one
            // PlaceholderIcon can map to different resources per background. A null
            // contentDescription marks the image as decorative for accessibility.
            Image(
                painter = painterResource(id = icon.getResId(onSurfaceBg)),
                contentDescription = null,
                modifier = Modifier.size(iconSizeDp.dp),
            )

            // An empty message skips both the 4dp spacer and the text. The button's 20dp gap then
            // follows the icon directly.
            if (message.isNotEmpty()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = message,
                    style = DynaTextStyles.bodyMedium.composeStyle,
                    color = DynaColors.tertiary,
                    textAlign = TextAlign.Center,
                )
            }

            // The button is shown only when onClick is non-null. A null actionText becomes an
            // empty label rather than hiding the button.
            if (onClick != null) {
                Spacer(modifier = Modifier.height(20.dp))
                DynaButton(
                    text = actionText ?: "",
                    onClick = onClick,
                    modifier = Modifier.width(140.dp),
                    size = DynaButtonSize.Medium,
                    variant = DynaButtonVariant.FilledGray,
                )
            }
        }
    }
}

// ================================================================================================
// PageStateError —— 加载失败状态
// ================================================================================================

/**
 * 加载失败状态 —— 始终显示重试按钮。
 *
 * 未指定 [icon] 时默认 [PlaceholderIcon.HEADPHONE]。
 */
@Composable
private fun PageStateError(
    message: String,
    modifier: Modifier = Modifier,
    icon: PlaceholderIcon = PlaceholderIcon.HEADPHONE,
    onSurfaceBg: Boolean = false,
    fullScreen: Boolean = true,
    iconSizeDp: Int = 100,
    centerInScreen: Boolean = false,
    retryText: String = "重试",
    onClick: () -> Unit,
) {
    CenteredContainer(centerInScreen, fullScreen, modifier) {
        // A 100dp padding on each side narrows the column, so long messages wrap within a smaller
        // width. Unlike the empty layout, the text is not given centre alignment.
        Column(
            modifier = Modifier.padding(horizontal = 100.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = icon.getResId(onSurfaceBg)),
                contentDescription = null,
                modifier = Modifier.size(iconSizeDp.dp, iconSizeDp.dp),
            )

            if (message.isNotEmpty()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = message,
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodyMedium.composeStyle,
                )
            }

            // onClick is required here, so the spacer and retry button are always drawn. retryText
            // falls back to "重试" only when a caller omits it.
            Spacer(modifier = Modifier.height(20.dp))
            DynaButton(
                text = retryText,
                onClick = onClick,
                modifier = Modifier.width(140.dp),
                size = DynaButtonSize.Medium,
                variant = DynaButtonVariant.FilledGray,
            )
        }
    }
}

// ================================================================================================
// PageStateLoading —— 加载中状态
// ================================================================================================

/**
 * 加载中状态（Lottie 动画，无限循环播放）。
 *
 * @param modifier            Modifier
 * @param fullScreen          是否占满父容器，默认 `true`
 * @param centerInScreen      是否垂直居中，默认 `false`
 * @param loadingAnimationRes Lottie 动画文件资源 ID，默认 `R.raw.unheard_loading`
 * @param loadingWidthDp      动画宽度，默认 `246`
 * @param loadingHeightDp     动画高度，默认 `55`
 */
@Composable
private fun PageStateLoading(
    modifier: Modifier = Modifier,
    fullScreen: Boolean = true,
    centerInScreen: Boolean = false,
    loadingAnimationRes: Int = R.raw.unheard_loading,
    loadingWidthDp: Int = 246,
    loadingHeightDp: Int = 55,
) {
    CenteredContainer(centerInScreen, fullScreen, modifier) {
        // The animation is loaded from the raw resource ID and remembered across recompositions.
        // The composition is null while the resource loads, and nothing is drawn until it is
        // ready.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(loadingAnimationRes)
        )
        // IterateForever keeps the progress looping for as long as this composable stays in
        // composition.
        val progress by animateLottieCompositionAsState(
            composition,
            iterations = LottieConstants.IterateForever,
        )

        // Progress is passed as a lambda, so the current frame value is read when the animation
        // draws. The size comes straight from the style, for example 246 by 55 dp.
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier.size(loadingWidthDp.dp, loadingHeightDp.dp),
        )
    }
}

// ================================================================================================
// 内部实现
// ================================================================================================

/** 顶部 / 底部偏移，两者都为 0 时不加 padding。 */
private fun PageStateStyle.offsetModifier(): Modifier = if (topOffsetDp != 0 || bottomOffsetDp != 0) {
    // For example, topOffsetDp 48 and bottomOffsetDp 0 give 48dp of top padding. This is chained
    // after the caller's modifier with then().
    Modifier.padding(
        top = topOffsetDp.dp,
        bottom = bottomOffsetDp.dp,
    )
} else {
    // With both offsets zero, the plain Modifier is returned. Chaining it with then() leaves the
    // caller's modifier unchanged.
    Modifier
}
