/*
 * Draws the enlarged timeline card's image background and its label text, plus preview samples
 * that show the full dialog in a fixed canvas. TimelineLargeImageLayer takes a
 * TimelineLargeCardLayout and a morph progress. It places the image, or a vinyl placeholder,
 * inside the card's background rect. It then lays a dark scrim and a tinted gradient over the
 * image, and the image alpha and both overlays are recomputed from morph on each recomposition.
 * The previews wrap TimelineNarrativeLargeCardDialog in a frame that imitates the dialog backdrop.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.lib.image.compose.DynaImageContent

/**
 * Semi-transparent black used only behind preview content to stand in for the dialog scrim.
 */
private val TimelineLargeDialogScrimColor = Color(0x99000000)

// Preview canvas: the large card's 362 x 684 dp.
private const val TIMELINE_PREVIEW_WIDTH_DP = 362
private const val TIMELINE_PREVIEW_HEIGHT_DP = 684

/**
 * Sample large cards for the previews, one with and one without related items.
 */
private object TimelinePreviewSeeds {
    val dialogCard = TimelineNarrativeLargeCardUiModel(
        dayText = "周一",
        dateText = "02/01",
        label = "历史上的今天",
        title = "26年前“冷门歌手”孙燕姿偷偷抱着相机",
        body = "今天是她首张专辑发布前的试音日。",
        style = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
        relatedItems = kotlinx.collections.immutable.persistentListOf(timelineLargeArtistRelatedItem()),
    )
    /**
     * Copies dialogCard with an empty related list, so the two seeds differ only in relatedItems.
     */
    val noRelatedDialogCard = dialogCard.copy(relatedItems = kotlinx.collections.immutable.persistentListOf())
}

@Composable
internal fun BoxScope.TimelineLargeImageLayer(
    style: TimelineCardStyle,
    imageUrl: String?,
    layout: TimelineLargeCardLayout,
    morphProgress: Float,
) {
    // Clamps the progress so every lerpFloat below gets a fraction in 0..1; for example, 1.3
    // becomes 1 and -0.2 becomes 0.
    val morph = morphProgress.coerceIn(0f, 1f)
    // The outer Box is placed at backgroundRect, so the image rect must be shifted into that Box's
    // local coordinates. For example, imageRect at (20, 40) with backgroundRect at (10, 30) ends
    // up at (10, 10).
    val imageDismissRect = layout.imageRect.offsetBy(
        dx = -layout.backgroundRect.x,
        dy = -layout.backgroundRect.y,
    )
    // Null or blank URLs both become null, which selects the placeholder. The check reruns only
    // when imageUrl changes.
    val safeImageUrl = remember(imageUrl) { imageUrl?.takeIf { it.isNotBlank() } }
    // clipToBounds keeps a shifted or oversized image rect from drawing outside the card
    // background.
    Box(
        modifier = Modifier
            .timelineRect(layout.backgroundRect)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box children stack in declaration order, so the image or placeholder sits at the bottom,
        // with the black scrim and then the gradient drawn over it.
        if (safeImageUrl != null) {
            DynaImageContent(
                model = safeImageUrl,
                modifier = Modifier
                    .timelineRect(imageDismissRect)
                    .alpha(lerpFloat(0.4f, 1f, morph)),
                contentScale = ContentScale.Crop,
                configure = { crossfade(false) },
            )
        } else {
            TimelineVinylPlaceholder()
        }
        // Full-size black overlay whose alpha moves from 0.30 at morph 0 to 0.15 at morph 1.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DynaColors.black.copy(alpha = lerpFloat(0.30f, 0.15f, morph))),
        )
        // Tints the card with its own background color. The top stop starts at the small card's
        // gradient alpha and reaches 0 at morph 1, the 0.65 stop moves from 0.95 to 0.65, and the
        // bottom stop moves from 0.95 to 1.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        0f to style.backgroundColor.copy(
                            alpha = lerpFloat(timelineSmallCardGradientTopAlpha(style.backgroundColor), 0f, morph),
                        ),
                        0.65f to style.backgroundColor.copy(alpha = lerpFloat(0.95f, 0.65f, morph)),
                        1f to style.backgroundColor.copy(alpha = lerpFloat(0.95f, 1f, morph)),
                    ),
                ),
        )
    }
}

/**
 * Single-line label placed by the given rect; text that is too long is cut off with an ellipsis
 * instead of wrapping.
 */
@Composable
internal fun TimelineLargeLabel(
    text: String,
    color: Color,
    rect: TimelineDpRect,
) {
    Text(
        text = text,
        modifier = Modifier.timelineRect(rect),
        color = color,
        style = DynaTextStyles.labelText.composeStyle.copy(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp,
        ),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Preview(
    name = "TimelineLargeRelatedOneLine",
    widthDp = TIMELINE_PREVIEW_WIDTH_DP,
    heightDp = TIMELINE_PREVIEW_HEIGHT_DP,
    showBackground = true,
    backgroundColor = 0xFF231F35,
)
@Composable
private fun TimelineLargeRelatedOneLinePreview() {
    TimelineLargePreviewFrame {
        // Renders the full dialog with the sample card that has one related item; onDismiss does
        // nothing here.
        TimelineNarrativeLargeCardDialog(
            model = TimelinePreviewSeeds.dialogCard,
            onDismiss = {},
        )
    }
}

@Preview(
    name = "TimelineLargeRelatedTwoLine",
    widthDp = TIMELINE_PREVIEW_WIDTH_DP,
    heightDp = TIMELINE_PREVIEW_HEIGHT_DP,
    showBackground = true,
    backgroundColor = 0xFF231F35,
)
@Composable
private fun TimelineLargeRelatedTwoLinePreview() {
    TimelineLargePreviewFrame {
        TimelineNarrativeLargeCardDialog(
            model = TimelinePreviewSeeds.dialogCard,
            onDismiss = {},
        )
    }
}

@Preview(
    name = "TimelineLargeNoRelatedOneLine",
    widthDp = TIMELINE_PREVIEW_WIDTH_DP,
    heightDp = TIMELINE_PREVIEW_HEIGHT_DP,
    showBackground = true,
    backgroundColor = 0xFF231F35,
)
@Composable
private fun TimelineLargeNoRelatedOneLinePreview() {
    TimelineLargePreviewFrame {
        // Same dialog with the seed that has no related items.
        TimelineNarrativeLargeCardDialog(
            model = TimelinePreviewSeeds.noRelatedDialogCard,
            onDismiss = {},
        )
    }
}

@Preview(
    name = "TimelineLargeNoRelatedTwoLine",
    widthDp = TIMELINE_PREVIEW_WIDTH_DP,
    heightDp = TIMELINE_PREVIEW_HEIGHT_DP,
    showBackground = true,
    backgroundColor = 0xFF231F35,
)
@Composable
private fun TimelineLargeNoRelatedTwoLinePreview() {
    TimelineLargePreviewFrame {
        TimelineNarrativeLargeCardDialog(
            model = TimelinePreviewSeeds.noRelatedDialogCard,
            onDismiss = {},
        )
    }
}

/**
 * Fills the preview canvas with the scrim color and centers the content, as the dialog would
 * appear over the page.
 */
@Composable
private fun TimelineLargePreviewFrame(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TimelineLargeDialogScrimColor),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
