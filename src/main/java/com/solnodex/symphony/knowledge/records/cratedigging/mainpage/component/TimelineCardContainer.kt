/*
 * Timeline cards are drawn here as stacked layers. TimelineCardContainer sets up a fixed-height
 * box with rounded corners, the style's background color and a debounced click. Inside it,
 * children draw in declaration order: a dimmed image or a vinyl placeholder, then an optional dark
 * scrim and gradient, then the caller's overlay, then the caller's content. TimelineBody and
 * TimelineLabel are shared text helpers. The two previews feed sample models to
 * TimelineNarrativeCard.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.lib.image.compose.DynaImageContent

import kotlinx.collections.immutable.persistentListOf

/**
 * Every container uses this one height, so any content slot must fit within 236dp.
 */
private val TimelineCardHeight = 236.dp

/**
 * The 20sp line height overrides the base style, so maxLines = 3 caps the text at about 60sp of
 * height before the ellipsis.
 */
@Composable
internal fun TimelineBody(text: String, maxLines: Int) =
    Text(
        text = text,
        color = DynaColors.white70,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style =
            DynaTextStyles.bodySmall.composeStyle.copy(
                lineHeight = 20.sp,
            ),
    )

/**
 * Stacking depends on child order, so moving a layer changes what covers what.
 */
@Composable
internal fun TimelineCardContainer(
    style: TimelineCardStyle,
    imageUrl: String?,
    modifier: Modifier,
    onClick: () -> Unit,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    useGradientOnly: Boolean = true,
    content: @Composable BoxScope.(TimelineCardStyle) -> Unit,
) {
    // The shape is remembered so the same instance is reused across recompositions; it is used
    // only by the clip below.
    val sinceShape = remember { RoundedCornerShape(8.dp) }
    // The caller's modifier comes first in the chain, so caller padding (20dp in the previews)
    // sits outside the clipped, clickable area. Clipping before background rounds the background's
    // corners.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(TimelineCardHeight)
                .clip(sinceShape)
                .background(style.backgroundColor)
                .onClickWithDebounceFix(
                    enable = true,
                    onClick = onClick,
                ),
    ) {
        // Blank image URLs fall back to the vinyl placeholder
        val imageSource =
            remember(imageUrl) { imageUrl?.takeIf { it.isNotBlank() } }
        // Because the remember is keyed on imageUrl, it only re-evaluates when the URL changes. A
        // null, empty or whitespace-only URL gives null here and takes the placeholder branch.
        if (imageSource != null) {
            DynaImageContent(
                imageSource,
                modifier =
                    Modifier.fillMaxSize().graphicsLayer {
                        // At 0.4 alpha the style's background color shows through the image.
                        alpha = 0.4f
                        // ModulateAlpha applies the alpha to each draw call instead of rendering
                        // to an offscreen layer.
                        compositingStrategy = CompositingStrategy.ModulateAlpha
                    },
                contentScale = ContentScale.Crop,
            )
        } else {
            TimelineVinylPlaceholder()
        }
        // These two layers draw only when useGradientOnly is true, which is the default. With
        // false, the image sits directly under overlay and content.
        if (useGradientOnly) {
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(DynaColors.black.copy(alpha = 0.3f)),
            )
            // The stops are computed from the card's own background color. The spread operator
            // passes the returned array as the vararg colorStops.
            Box(
                modifier =
                    Modifier.fillMaxSize().background(
                        brush =
                            Brush.verticalGradient(
                                colorStops = *timelineSmallCardGradientColorStops(style.backgroundColor),
                            ),
                    ),
            )
        }
        // The overlay gets this BoxScope, so it can align itself within the card. It draws above
        // the image layers but below content.
        overlay?.invoke(this)
        // Content is drawn last, so it is topmost, and it receives the same style the background
        // used.
        content(style)
    }
}

/**
 * Every related item has a null image field.
 */
@Composable
private fun TimelineHeadlineCardPreview() {
    val newsItems =
        persistentListOf<TimelineNarrativeRelatedItemUiModel>(
            TimelineNarrativeRelatedItemUiModel("1", TimelineNarrativeRelatedItemType.RELEASE, null, "迷墙", "Pink Floyd"),
            TimelineNarrativeRelatedItemUiModel("2", TimelineNarrativeRelatedItemType.RELEASE, null, "Blue", "Joni Mitchell"),
            TimelineNarrativeRelatedItemUiModel("3", TimelineNarrativeRelatedItemType.RELEASE, null, "Kind of Blue", "Miles Davis"),
            TimelineNarrativeRelatedItemUiModel("4", TimelineNarrativeRelatedItemType.RELEASE, null, "Abbey Road", "The Beatles"),
        )
    TimelineNarrativeCard(
        TimelineNarrativeCardUiModel.HeadlineNews(
            "头条资讯",
            "从“圆梦一场”到“全圆巡演”，跨界的中专一代正在回到舞台中央",
            "6月6日，巡演官宣开放报名，首站将于2026年夏季启动。新的现场企划结合城市影像、声音档案与乐迷投稿。",
            newsItems,
            null,
        ),
        modifier = Modifier.padding(20.dp),
    )
}

/**
 * Same setup as the headline preview, but with the HistoryToday model and ARTIST-type items.
 */
@Composable
private fun TimelineHistoryCardPreview() {
    val historyItems =
        persistentListOf<TimelineNarrativeRelatedItemUiModel>(
            TimelineNarrativeRelatedItemUiModel("a1", TimelineNarrativeRelatedItemType.ARTIST, null, "孙燕姿", "歌手"),
            TimelineNarrativeRelatedItemUiModel("a2", TimelineNarrativeRelatedItemType.ARTIST, null, "蔡健雅", "唱作人"),
            TimelineNarrativeRelatedItemUiModel("a3", TimelineNarrativeRelatedItemType.ARTIST, null, "陈绮贞", "唱作人"),
        )
    TimelineNarrativeCard(
        TimelineNarrativeCardUiModel.HistoryToday(
            "历史上的今天",
            "26年前“冷门歌手”孙燕姿偷偷抱着相机",
            "今天是她首张专辑发布前的试音日。她还没有正式站上所有人的视线，却已经在录音室里完成了自己的第一组声音档案。",
            historyItems,
            null,
        ),
        modifier = Modifier.padding(20.dp),
    )
}

/**
 * The label is always one line and ellipsized, and its color is supplied by the caller.
 */
@Composable
internal fun TimelineLabel(
    text: String,
    color: Color,
) = Text(
    text = text,
    color = color,
    style = DynaTextStyles.labelText.composeStyle,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
)
