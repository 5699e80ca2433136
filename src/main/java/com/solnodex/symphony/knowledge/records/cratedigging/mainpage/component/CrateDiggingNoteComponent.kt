/*
 * Renders a tappable note card: a 252dp image cropped to fill the card's full width, with a
 * caption laid over the image's bottom edge. The caption shows an optional tag pill and a subtitle
 * on a dark gradient. A tap runs the caller's callback, then reports the click through the method
 * channel, then routes using the card's action. The wrapper variant places a module title above
 * the card.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.handleRouter

@Composable
fun LargeNoteItem(
    detail: CardListDetail,
    function: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The debounce wrapper filters taps. On each accepted tap, the callback runs before tracking
    // and routing, so any state it sets is in place before navigation. contentType is passed as a
    // string, and a null echoId is passed on as null.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(DynaColors.surfaceBg)
            .clip(RoundedCornerShape(8.dp))
            .onClickWithDebounce(
                enable = true,
                onClick = {
                    function()
                    DynMethodChannel.instance()
                        .trackClick(detail.contentType.toString(), detail.echoId?.toString())
                    handleRouter(detail.action)
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(252.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the first asset's URL is used. A null or empty assetInfo list gives null data,
            // which is left to DynaAsyncImage's Big holder type. Crop fills the box and cuts off
            // whatever overflows.
            DynaAsyncImage(
                data = detail.assetInfo?.firstOrNull()?.assetUrl,
                holderType = DynaAsyncImageHolderType.Big,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The caption is declared after the image, so it draws on top of it. Bottom alignment
            // keeps the caption's darkest part at the card's lower edge.
            NoteTitleWidget(detail, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}

@Composable
fun LargeNoteItemWrap(detail: CardListDetail, function: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is passed only to the card, not to this column, so the title and card
    // always span the full width.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CrateDiggingModuleTitleComponent(detail.blockTitle)
        LargeNoteItem(detail, function, modifier)
    }
}

@Composable
private fun NoteTitleWidget(
    detail: CardListDetail,
    modifier: Modifier = Modifier
) {
    // The gradient runs from fully transparent at the top to 80% black at the bottom, which keeps
    // the white text readable over any image. The padding comes after the background in the chain,
    // so the gradient also covers the 12dp padding area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0f), Color.Black.copy(alpha = 0.8f))
                )
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // The brand-colored tag pill appears only when showName is non-empty.
        if (detail.showName.isNotEmpty()) {
            Box(
                modifier = Modifier.background(
                    DynaColors.brand1,
                    shape = RoundedCornerShape(2.dp)
                ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = detail.showName,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(top = 2.dp, bottom = 2.dp),
                    color = DynaColors.white95,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.labelMedium.composeStyle
                )
            }
        }
        // This spacer is added even when there is no tag, so the subtitle always has a 4dp gap
        // above it.
        Spacer(Modifier.height(4.dp))
        // The subtitle text comes from getShowSubTitle and is cut to two lines with an ellipsis.
        Text(
            text = detail.getShowSubTitle(),
            color = DynaColors.white95,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = DynaTextStyles.titleMedium.composeStyle
        )
    }
}
