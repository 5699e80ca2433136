/*
 * Renders a compact now-playing bar: a layered background (solid color, blurred cover, translucent
 * wash) and, drawn over it as a sibling, a row with a cover thumbnail, a scrolling title with an
 * optional subtitle, and play/pause and next buttons. All displayed state comes from flows on
 * MiniBarViewModel. Tapping the row opens PlayerActivity, and the buttons call the view model's
 * click handlers. Two pixel widths are kept in shared float state and written during layout. They
 * decide whether drawFadedEdge fades both ends of the scrolling title.
 */
package com.solnodex.symphony.player.minibar

import android.content.Intent
import android.graphics.Typeface
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.player.PlayerActivity
import com.solnodex.symphony.player.widget.PlayerCoverViewWrapper
import com.gyf.immersionbar.ImmersionBar

@Composable
fun MiniBar(
    modifier: Modifier = Modifier,
) {
    // Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the
    // lifecycle is below STARTED, and every new value triggers recomposition.
    val cover by MiniBarViewModel.cover.collectAsStateWithLifecycle()
    val title by MiniBarViewModel.title.collectAsStateWithLifecycle()
    val isTitleDefault by MiniBarViewModel.isDefaultTitle.collectAsStateWithLifecycle()
    val subtitle by MiniBarViewModel.subtitle.collectAsStateWithLifecycle()
    val isPlaying by MiniBarViewModel.isPlaying.collectAsStateWithLifecycle()
    val isPlayEnabled by MiniBarViewModel.isPlayEnabled.collectAsStateWithLifecycle()
    val isNextEnabled by MiniBarViewModel.isNextEnabled.collectAsStateWithLifecycle()

    val ctx = LocalContext.current
    // This is nullable, and only the play button's click reads it, through a non-null assertion.
    val activity = LocalActivity.current

    // The layer order matters: the blurred cover sits between two copies of the same color, and
    // the top copy is 80% opaque, so the cover only tints the background. This Box ignores
    // `modifier` and fills whatever space the caller gives.
    Box(modifier = Modifier.fillMaxSize()) {
        // 背景
        Box(Modifier.matchParentSize().background(DynaColor.colorF2F2F2))
        // With the Unbounded edge treatment, the blur may spread past the image bounds instead of
        // being clipped to them.
        DynaImageContent(
            cover,
            modifier = Modifier
                .matchParentSize()
                // blur 效果
                .blur(40.dp, BlurredEdgeTreatment.Unbounded),
            contentScale = ContentScale.Crop,
        )
        Box(Modifier.matchParentSize().background(DynaColor.colorF2F2F2.copy(alpha = 0.8f)))
    }

    val density = LocalDensity.current
    // The remember has no keys, so the navigation bar height is read and converted from pixels to
    // dp only once while MiniBar stays in composition. It pads the bottom so the controls sit
    // above the navigation bar.
    val navHeightDp = remember { with(density) { ImmersionBar.getNavigationBarHeight(ctx).toDp() } }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                top = 0.dp,
                end = 10.dp,
                bottom = navHeightDp,
            )
            .onClickWithDebounce(enable = true) {
                ctx.startActivity(Intent(ctx, PlayerActivity::class.java))
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        PlayerCoverViewWrapper(
            url = cover,
            modifier = Modifier.size(60.dp),
            round = 3,
            emptyHolder = R.drawable.ic_image_record_cover_placeholder_logo_small,
        )

        val textMeasurer = rememberTextMeasurer()
        // Both widths start at 0, so before the first layout pass the overflow check in
        // drawWithContent is false and no fade is drawn.
        val textWidthPx = remember { mutableFloatStateOf(0f) }
        val containerWidthPx = remember { mutableFloatStateOf(0f) }
        // A default title uses a 14sp secondary color, and a real title uses 16sp medium in the
        // primary color. Because the style lives inside the annotated string, the text measurer
        // sees the same font size as the Text.
        val content = buildAnnotatedString {
            withStyle(
                style = if (isTitleDefault) {
                    SpanStyle(
                        color = DynaColor.designColorA8,
                        fontSize = 14.sp,
                    )
                } else {
                    SpanStyle(
                        color = DynaColor.designColorA1,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                    )
                }
            ) {
                append(title)
            }
        }
        // This is the 10dp start padding in pixels. For example, at density 3 it is 30px, so a
        // 600px-wide column leaves a 570px text area.
        val offset = with(density) { 10.dp.toPx() }
        Column(
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned {
                    // This runs before padding(start = 10.dp) in the chain, so the width includes
                    // that padding. The padding's pixel width is then subtracted, leaving the
                    // text area width.
                    containerWidthPx.floatValue = it.size.width - offset
                }
                .padding(start = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = content,
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned {
                        // TextMeasurer.measure with default constraints lays the title out with
                        // unbounded width. The result is its full natural width, even though the
                        // Text itself is bounded by fillMaxWidth.
                        textWidthPx.floatValue = textMeasurer.measure(content).size.width.toFloat()
                    }
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // 先把文字画完整
                        drawContent()

                        // The fade is drawn only when the title overflows. For example, a 700px
                        // title in a 570px area fades both edges, while a 400px title stays sharp.
                        // Since this modifier wraps basicMarquee, the fades stay fixed at the
                        // edges while the text scrolls underneath.
                        if (textWidthPx.floatValue > containerWidthPx.floatValue) {
                            drawFadedEdge(false)
                            drawFadedEdge(true)
                        }
                    }
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                    ),
                maxLines = 1,
                style = TextStyle(
                    fontFamily = FontFamily(Typeface.create("sans-serif-medium", Typeface.NORMAL)),
                    lineHeight = 22.sp,
                )
            )
            // The subtitle line appears only for a real title. An empty subtitle falls back to a
            // fixed placeholder string.
            if (!isTitleDefault) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    text = subtitle.ifEmpty { "未知艺术家" },
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 14.sp,
                        color = DynaColor.designColorA8,
                        lineHeight = 22.sp,
                    ),
                )
            }
        }
        // The 46dp touch target with 10dp inner padding leaves a 26dp icon. The press effect and
        // the 0.3 alpha both follow isPlayEnabled.
        Image(
            painter = painterResource(
                id = if (isPlaying) R.drawable.ic_pause_bottom_minibar else R.drawable.ic_play_bottom_minibar
            ),
            contentDescription = "Play",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(46.dp)
                .padding(10.dp)
                .pressEffect(isPlayEnabled)
                .onClickWithDebounce(type = ClickDebounceType.LOCAL_PLAY) {
                    // LocalActivity walks LocalContext's wrapper chain (a Hilt fragment's context
                    // wrapper) to the Activity. The permission callback only refreshes the cached
                    // notification state. handlePlayClick runs right away, without waiting for the
                    // permission result.
                    SymphonyPermissions.request(
                        activity!!,
                        listOf(SymphonyPermission.Notifications),
                    ) {
                        // This refreshes the cached notification-permission state once the request
                        // completes.
                        AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
                    }
                    MiniBarViewModel.handlePlayClick()
                }
                .alpha(if (isPlayEnabled) 1f else 0.3f)
        )
        // This uses the same sizing and enabled styling as the play button but requests no
        // permission before calling the view model.
        Image(
            painter = painterResource(id = R.drawable.ic_next_bottom_minibar),
            contentDescription = "Next",
            modifier = Modifier
                .size(46.dp)
                .padding(10.dp)
                .pressEffect(isNextEnabled)
                .onClickWithDebounce(type = ClickDebounceType.LOCAL_PLAY) {
                    MiniBarViewModel.handleNextClick()
                }
                .alpha(if (isNextEnabled) 1f else 0.3f)
        )
    }
}

/**
 * Both faded edges share this strip width.
 */
private val edgeWidth = 10.dp

/**
 * Erases one edge strip of content that was already drawn. With DstIn, the destination keeps the
 * brush's alpha, so the text fades from fully transparent at the outer edge to fully visible
 * fadePx inward. It must run after drawContent and inside an offscreen layer, or it would also cut
 * through whatever lies below.
 */
fun ContentDrawScope.drawFadedEdge(
    leftEdge: Boolean,
) {
    // 过渡区域宽度
    val fadePx: Float = edgeWidth.toPx()

    // For the right edge, with a 300px width and a 30px fade, the strip starts at x = 270.
    val topLeft = Offset(
        x = if (leftEdge) 0f else size.width - fadePx,
        y = 0f,
    )
    // The strip spans the full content height, so every line of the text is faded.
    val rectSize = Size(fadePx, size.height)

    // 注意线性渐变的坐标系，“左”表示从水平方向的左侧
    val brush = Brush.horizontalGradient(
        colors = listOf(Color.Transparent, Color.Black),
        startX = if (leftEdge) 0f else size.width,
        endX = if (leftEdge) fadePx else size.width - fadePx,
    )

    // 画完基础文字后，再用这个矩形“裁”掉一侧边缘
    drawRect(
        brush = brush,
        topLeft = topLeft,
        size = rectSize,
        // 让内容"擦除"对应区域，使该侧边缘渐变透明
        blendMode = BlendMode.DstIn
    )
}
