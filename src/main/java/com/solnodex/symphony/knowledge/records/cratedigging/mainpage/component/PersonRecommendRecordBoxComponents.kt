/*
 * Draws a 160dp, rounded, clickable recommendation card from one RecommendRecordBoxUiModel, which
 * supplies its colors, text, author and cover. Inside a Box the layers stack back to front: a dark
 * gradient along the bottom, a left text column (title, optional author row, optional view count),
 * a board image on the bottom edge and a shrunken cover stack on the right. Taps pass through a
 * debounced handler to the caller's onClick. A preview function builds a sample model and shows
 * the card inside padding.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.isWideWindow
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxCoversComponent
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.RecommendRecordBoxUiModel
import com.solnodex.symphony.widget.compose.UserAvatarImage

/**
 * 为您推荐类型胶片卡片实现，包含封面、标题和浏览数
 */
@Composable
fun PersonRecommendRecordBoxCard(
    recommendRecordBoxUiModel: RecommendRecordBoxUiModel,
    onClick: () -> Unit,
    isRectangle: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Read once here. It only decides the board image's width: the full card width in wide
    // windows, otherwise a fixed 362dp.
    val isWideWindow = isWideWindow()
    // Clip comes before background, so the model's background color is painted inside the 8dp
    // rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .onClickWithDebounce(enable = true) { onClick() }
            .height(160.dp)
            .background(recommendRecordBoxUiModel.backgroundColor),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box draws its children in order, so this gradient sits beneath the text, board and
        // covers. It covers the lower 84dp of the 160dp card, fading from transparent to 10%
        // black.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .height(84.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0f),
                            Color.Black.copy(alpha = 0.1f),
                        ),
                    ),
                ),
        )
        // The 181dp end padding keeps text out of the right side, where the cover stack is drawn.
        // The 42dp bottom padding lifts the vertically centered column away from the board image
        // at the bottom.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(
                    start = 28.dp,
                    end = 181.dp,
                    bottom = 42.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Shadow takes pixel values, so the dp sizes are converted with the current density.
            // At density 2.0, for example, the blur is 16px and the downward offset is 8px. One
            // Shadow instance is shared by all three texts.
            val density = LocalDensity.current
            val blurAndOffsetPx = with(density) { 8.dp.toPx() }
            val offsetY = with(density) { 4.dp.toPx() }
            val sharedTextShadow = Shadow(
                color = Color.Black.copy(alpha = 0.2f),
                offset = Offset(0f, offsetY),
                blurRadius = blurAndOffsetPx,
            )
            Text(
                text = recommendRecordBoxUiModel.title,
                modifier = Modifier.padding(bottom = 2.dp),
                color = recommendRecordBoxUiModel.titleTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = DynaTextStyles.titleMedium.composeStyle.copy(
                    shadow = sharedTextShadow,
                ),
            )
            // The whole author row, avatar included, is skipped when authorName is empty.
            // authorAvatarUrl is not checked on its own.
            if (recommendRecordBoxUiModel.authorName.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    UserAvatarImage(
                        recommendRecordBoxUiModel.authorAvatarUrl,
                        16.dp,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // weight(1f, fill = false) lets a long name shrink and ellipsize within the
                    // row. A short name keeps its natural width instead of stretching.
                    Text(
                        text = recommendRecordBoxUiModel.authorName,
                        modifier = Modifier.weight(1f, false),
                        color = recommendRecordBoxUiModel.subTextColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = DynaTextStyles.bodySmall.composeStyle.copy(
                            shadow = sharedTextShadow,
                        ),
                    )
                }
            }
            // An empty viewCountText leaves out the line completely rather than showing a blank
            // Text.
            if (recommendRecordBoxUiModel.viewCountText.isNotEmpty()) {
                Text(
                    text = recommendRecordBoxUiModel.viewCountText,
                    color = recommendRecordBoxUiModel.subTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.bodySmall.composeStyle.copy(
                        shadow = sharedTextShadow,
                    ),
                )
            }
        }
        // FillBounds stretches the drawable to the given width and 48dp height without keeping its
        // aspect ratio.
        DynaImageContent(
            model = R.drawable.ic_crate_digging_feed_record_box_board,
            modifier = Modifier
                .then(
                    if (isWideWindow) {
                        Modifier.fillMaxWidth()
                    } else {
                        Modifier.width(362.dp)
                    },
                )
                .height(height = 48.dp)
                .align(Alignment.BottomCenter),
            contentScale = ContentScale.FillBounds,
        )
        // The scale modifier changes only drawing, not layout. The component is placed at
        // CenterEnd at full size, then drawn at about 82% around its center. Because padding
        // follows scale in the chain, it is shrunk too: the 27.75dp end padding shows as about
        // 22.75dp. recordBoxInfo is passed as null, so only the cover is given.
        RecordBoxCoversComponent(
            cover = recommendRecordBoxUiModel.cover,
            recordBoxInfo = null,
            modifier = Modifier
                .scale(0.8197674f)
                .align(Alignment.CenterEnd)
                .padding(
                    end = 27.75.dp,
                    bottom = 12.dp,
                ),

            )
    }
}

/**
 * Builds the card from fixed sample values so its layout can be checked without real data.
 */
@Composable
fun PersonRecommendRecordBoxCardPreview() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val uiModel = RecommendRecordBoxUiModel(
            entityId = "123",
            contentType = 113,
            cover = "https://picsum.photos/400/300",
            title = "爵士入门必听黑胶必备收藏",
            viewCountText = "100人翻看过",
            authorName = "JAZZ G",
            authorAvatarUrl = "https://picsum.photos/100/100",
            backgroundColor = Color(0xFF808080),
            subTextColor = Color.White.copy(alpha = 0.95f),
            titleTextColor = Color.White.copy(alpha = 0.5f),
            actionUri = null,
        )
        // The empty onClick means taps on the preview card do nothing.
        PersonRecommendRecordBoxCard(
            recommendRecordBoxUiModel = uiModel,
            onClick = {

            },
        )
    }
}
