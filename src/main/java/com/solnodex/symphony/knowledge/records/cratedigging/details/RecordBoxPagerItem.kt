/*
 * Draws one page of the record box pager as three layers in one transformed box: an optional
 * shared-element bitmap view, the record card, and a title row under it. The outer box takes its
 * transform from the pager state, and the card and title layers take their alpha from
 * detailsAnimatable. Two remembered states link the card to the title: the record picked on the
 * card feeds the quoted description, and the reported cover offset feeds the title's fade. A
 * separate animatable fades the title in again each time the page shows another entity.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratedigging.shared.RecordBoxSharedElementHelper
import com.solnodex.symphony.knowledge.records.cratediggingv2.components.CrateDiggingRecordsV2
import kotlin.ranges.coerceIn

// Content of one page of the record box pager: the shared-element image, the record card
// and the recommendation text of the selected record.
@Composable
fun PagerScope.drawRecordBoxPagerItem(
    records: List<RecordBoxEntity>,
    pagerState: PagerState,
    layerOffsetPx: Float,
    pageSpacingPx: Float,
    pageHeightPx: Float,
    layerSpacingPx: Float,
    cardModifier: Modifier,
    scale: Float,
    detailsAnimatable: Animatable<Float, AnimationVector1D>,
    viewModel: RecordBoxDetailsViewModel,
    coverWidth: Dp,
    isDetailsOpened: Boolean,
    detailExpandedState: State<Boolean>,
    index: Int
) {
    // Wraps the pager index into the list, so index 7 with 3 records gives entity 1; an empty list
    // throws here, since modulo by zero fails.
    val specialIndex = index % records.size

    // Keyed on pagerState, so each pager keeps one derived value, read only inside the
    // dragThreshold lambda below.
    val pageOffset = remember(pagerState) {
        derivedStateOf {
            pageScaleFraction(pagerState, index, pageSpacingPx, pageHeightPx)
        }
    }

    val entity = records[specialIndex]
    // Not keyed on the entity, so a pick made on one record stays in place if this slot later
    // shows another entity.
    val selectedRecommendation = remember {
        mutableStateOf<RecordEntity?>(null)
    }
    // Written by the card's cover-offset callback and read back for scaledOffsetPercent; it starts
    // at zero until the card reports.
    val descriptionHeight = remember {
        mutableStateOf(0.dp)
    }
    val showTitle = remember { Animatable(0f) }
    // snapTo is needed first, because the remembered animatable would otherwise stay at 1 and a
    // new entity would show its title without fading in.
    LaunchedEffect(entity.entityId) {
        showTitle.snapTo(0f)
        showTitle.animateTo(1f)
    }

    Box(
        Modifier
            .graphicsLayer {
                // Runs inside the layer block, so pager scroll reads happen when the layer is
                // drawn, not during composition.
                applyPageTransform(pagerState, index, layerSpacingPx, layerOffsetPx, this)
            }
    ) {
        Box(
            cardModifier
                .zIndex(10f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The bitmap view appears only on page index 0 while the expanded state is animating,
            // and the card is drawn over it.
            if ((detailExpandedState.isAnimating()) && index == 0) {
                // Read once when this branch enters composition; later changes to the helper's
                // bitmap are not picked up until the branch leaves and comes back.
                val sharedBitmap = remember { RecordBoxSharedElementHelper.sharedBitmap }
                if (sharedBitmap != null) {
                    AndroidView(
                        factory = { ctx ->
                            createSharedElementView(sharedBitmap, viewModel, ctx)
                        },
                        modifier = Modifier
                            .width(coverWidth)
                            .height(404.dp * scale)
                    )
                }
            }

            // Compares the current page with the wrapped index rather than the raw one and hides
            // the overlay during the expand animation.
            val showRecordDetail = pagerState.currentPage == specialIndex && !detailExpandedState.isAnimating()

            // Arguments before onCoverOffsetChanged are positional, so their order must match the
            // card's parameters.
            CrateDiggingRecordsV2(
                entity,
                true,
                {
                    trackSwipeGesture(viewModel)
                },
                {
                    onRecordEntityIgnored(it)
                },
                Modifier
                    .height(448.dp * scale)
                    .fillMaxWidth()
                    .graphicsLayer {
                        applyAnimatedAlpha(detailsAnimatable, this)
                    }
                    .zIndex(10f),
                false,
                isDetailsOpened,
                {
                    selectRecordEntity(selectedRecommendation, it)
                },
                onCoverOffsetChanged = {
                    onRecordOffsetChanged(descriptionHeight, it)
                },
                dragThreshold = { floatStateProvider(pageOffset) },
                showOverlay = showRecordDetail
            )
        }

        // With scale 1, an offset of 14.5dp gives 1 - 0.5 = 0.5; 29dp or more clamps to 0, and a
        // negative offset clamps to 1.
        val scaledOffsetPercent =
            (1f - readRecordOffset(descriptionHeight) / (29.dp * scale)).coerceIn(0f, 1f)
        val titleAlpha = showTitle.value

        Box(
            Modifier
                .graphicsLayer {
                    applyPlaceholderAlpha(detailsAnimatable, this)
                }
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 380.dp * scale)
                    .heightIn(min = 44.dp)
                    .zIndex(9f)
                    .alpha(titleAlpha),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {

                // A null pick or a null description shows nothing, and an empty description
                // returns from let, so the row stays empty.
                readSelectedRecord(selectedRecommendation)?.recommendDescription?.let {
                    if(it.isEmpty()){
                        return@let
                    }
                    // Applies the brand handle colour and a translucent highlight only to text
                    // selected in the quoted title.
                    CompositionLocalProvider(
                        LocalTextSelectionColors provides TextSelectionColors(
                            handleColor = DynaColors.brand1,
                            backgroundColor = Color(0x33E65245)
                        )
                    ) {
                        quotedTitleText(it, this@Row, scaledOffsetPercent, titleAlpha)
                    }
                }
            }
        }
    }
}
