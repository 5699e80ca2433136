/*
 * Draws one record cover card inside a BoxWithConstraints by stacking layers in call order, so
 * each later child paints over the earlier ones. The layers are the cover image, an optional
 * darkening gradient and a faint top line. Above them sits either a full expired notice or a
 * bottom strip with the title, artists and position. The caller controls visibility and fading
 * through the boolean flags and alpha values. The strip's height is taken from the scope's
 * maxHeight.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType

/**
 * 唱片封面。
 *
 * 显示封面图与渐变遮罩，并在唱片箱失效时显示提示，否则可在底部显示标题与序号。
 */
@Composable
internal fun BoxWithConstraintsScope.CrateDiggingRecordCover(
    hideCover: Boolean,
    entity: RecordEntity,
    cornerRadius: Dp,
    overlayAlpha: Float,
    gradientAlpha: Float,
    isExpired: Boolean,
    showInfo: Boolean,
    infoAlpha: Float,
    totalCount: Int,
) {
    // When hideCover is set, null is passed instead of entity.cover. The clip rounds the image
    // corners with the same cornerRadius the overlays use, so all layers share one outline.
    DynaAsyncImage(
        data = if (hideCover) null else entity.cover,
        holderType = DynaAsyncImageHolderType.Big,
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(cornerRadius)),
    )

    // The layer is skipped entirely at zero alpha. Otherwise the gradient runs from black at
    // gradientAlpha at the top to opaque black at the bottom, and then the whole layer is scaled
    // by overlayAlpha. For example, overlayAlpha 0.5 and gradientAlpha 0.2 give about 0.1 black at
    // the top and 0.5 at the bottom.
    if (overlayAlpha > 0f) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .alpha(overlayAlpha)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = gradientAlpha),
                            Color.Black
                        )
                    ),
                    shape = RoundedCornerShape(cornerRadius)
                )
        )
    }

    // This 1dp line of white at 30% alpha is composed after the overlay, so the overlay does not
    // darken it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(color = Color.White.copy(alpha = 0.3f))
    )

    // isExpired takes precedence over showInfo, so an expired card never shows the info strip. The
    // 80% white panel fills the whole card and hides the cover beneath it.
    if (isExpired) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = DynaColor.white.copy(alpha = 0.8f),
                    shape = RoundedCornerShape(cornerRadius)
                )
                // Keeps taps from reaching the cover underneath
                .pointerInput(Unit) { detectTapGestures { } }
        ) {
            // The heading and the smaller description below it are separated by the 4dp spacer.
            Text(
                text = "唱片箱已失效",
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "当前唱片箱中的唱片已下架",
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    } else if (showInfo) {
        // The strip is half the available height: maxHeight / 270 * 135, so a 270dp box gives a
        // 135dp strip. graphicsLayer alpha fades the gradient and both texts together, and align
        // places the strip at the bottom of the card.
        Box(
            modifier = Modifier
                .height(this@CrateDiggingRecordCover.maxHeight / 270 * 135)
                .fillMaxWidth()
                .graphicsLayer(alpha = infoAlpha)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(Color.Transparent, DynaColor.black.copy(alpha = 0.5f))
                    ),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = cornerRadius,
                        bottomEnd = cornerRadius
                    ),
                )
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // The row sits at the strip's bottom-left with 14dp of padding on the sides and
            // bottom, so the text stays clear of the rounded corners.
            Row(
                modifier = Modifier
                    .padding(horizontal = 14.dp)
                    .padding(bottom = 14.dp)
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Artist names are joined with "、". With no artists, the " - " suffix is omitted,
                // so the text becomes "Title - A、B" or just "Title".
                val artists = entity.artistNames.joinToString("、")
                val title = entity.title + if (artists.isNotEmpty()) " - $artists" else ""

                // weight(1f) gives the title all the width the counter does not use. A long title
                // is cut to one line with an ellipsis, while the counter keeps its full width.
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = DynaColor.whiteAlpha95,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        shadow = Shadow(
                            color = Color.Black.copy(alpha = 0.35f),
                            offset = Offset.Zero,
                            blurRadius = 4f
                        )
                    )
                )

                // One is added to indexInSummary for display, so index 0 with totalCount 12 shows
                // "1/12".
                Text(
                    text = "${entity.indexInSummary + 1}/$totalCount",
                    modifier = Modifier.padding(start = 10.dp),
                    color = DynaColor.whiteAlpha95,
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}
