/*
 * Shows a full-screen detail view for a list of record boxes: a fading header with metadata, a
 * pager of boxes that fades out at its bottom edge, and bottom metadata with actions. Paging to a
 * box writes it into one shared state that both metadata sections read, and passes the box and its
 * page index to the view model. The pager's preload callback loads more boxes only when the model
 * allows it. Heights under 600dp shrink the pager, move it up and trim the padding.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.EdgeHeight
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.drawBottomFadedEdge
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.easedVerticalFadeBrush
import com.gyf.immersionbar.ImmersionBar

@Composable
internal fun BoxListDetails(
    recordBoxList: List<RecordBoxEntity>,
    modifier: Modifier = Modifier,
    dismiss: () -> Unit,
    model: RecordBoxDetailsViewModel,
) {
    val context = LocalContext.current
    // first() throws on an empty list, so at least one box is required; with no remember key,
    // later changes to recordBoxList do not reset this selection.
    val boxForTopMetadata = remember { mutableStateOf(recordBoxList.first()) }
    // Only ever set to true here, when the float dialog opens.
    var isBoxListDetailsReturned by remember { mutableStateOf(false) }
    // Shared alpha for the header and bottom metadata, read inside graphicsLayer so that a change
    // is applied at draw time rather than by recomposing.
    val contentAlpha = remember { Animatable(1f) }
    // Part of the header's content key, so flipping the flag replays the header fade even when the
    // selected box is unchanged.
    val refreshTopMetadata by remember { derivedStateOf { isBoxListDetailsReturned } }

    BoxWithConstraints(modifier.fillMaxSize()) {
        val screenWidth = maxWidth
        val isExtremelyCompactMode = maxHeight < 600.dp
        // Used only in the compact scale: at maxHeight 500dp, (500 − 88 − 123) / 448 ≈ 0.65; at
        // 300dp the ratio is about 0.2 and is clamped up to 0.5.
        val topContentHeight = 88.dp
        val pagerTopPadding = if (isExtremelyCompactMode) 80.dp else 150.dp
        // Shrink the pager on short screens
        val pagerScale =
            if (isExtremelyCompactMode) {
                ((maxHeight - topContentHeight - 123.dp) / 448.dp).coerceIn(0.5f, 1.0f)
            } else 1f

        Box(modifier = Modifier.padding(if (isExtremelyCompactMode) 0.dp else 10.dp)) {
            // The fade-in waits 200ms, which is the length of the fade-out, so the old header
            // disappears fully before the new one appears.
            AnimatedContent(
                targetState = boxForTopMetadata.value,
                modifier = Modifier.wrapContentHeight(),
                contentKey = { topMetadataTarget -> topMetadataTarget.entityId + refreshTopMetadata },
                label = "CrateTopMetadataSwitch",
                transitionSpec = {
                    fadeIn(animationSpec = tween(200, 200, CubicBezierEasing(0.33f, 1f, 0.68f, 1f))) togetherWith
                        fadeOut(animationSpec = tween(200, 0, CubicBezierEasing(0.33f, 1f, 0.68f, 1f)))
                },
            ) { animatedContentTarget ->
                TopMetadata(
                    animatedContentTarget,
                    isExtremelyCompactMode,
                    Modifier.graphicsLayer { this.alpha = contentAlpha.value }.padding(horizontal = 20.dp),
                    Modifier,
                )
            }
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(top = pagerTopPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .zIndex(2f)
                        .graphicsLayer {
                            // Draws the pager into its own offscreen layer, so the bottom-edge
                            // drawing is combined with the pager's pixels before they reach the
                            // screen.
                            compositingStrategy = CompositingStrategy.Offscreen
                        }
                        .drawWithCache {
                            // Built once per layout size rather than every frame; the gradient
                            // covers the last EdgeHeight pixels of the box.
                            val edgeHeightPx = EdgeHeight.toPx()
                            val brush =
                                easedVerticalFadeBrush(
                                    topPx = size.height - edgeHeightPx,
                                    bottomPx = size.height,
                                    colorStops = 10,
                                )
                            onDrawWithContent {
                                drawContent()
                                drawBottomFadedEdge(brush)
                            }
                        },
            ) {
                // The shared state is updated before the model is told, so both metadata sections
                // switch to the new box at once; the pager is active only when the model is not in
                // default box mode.
                RecordBoxPager(data = recordBoxList, selectedBoxChange = { record, page ->
                    boxForTopMetadata.value = record
                    model.selectCrate(record, page)
                }, onPreloadNext = { index ->
                    if (model.shouldLoadMore(index)) {
                        // Skipped when shouldLoadMore rejects the index, so preloading the same
                        // page again does not always start a new load.
                        model.loadMore()
                    }
                }, isActive = !model.defaultBoxMode, availableWidth = screenWidth, scale = pagerScale, modifier = Modifier.zIndex(2f))
            }

            // Extra bottom space when the navigation bar is hidden or very small
            val bottomBarPadding =
                if (isExtremelyCompactMode) {
                    5.dp
                } else {
                    // The raw int returned by ImmersionBar is compared with 10 as it is, without
                    // converting it to dp.
                    if (ImmersionBar.getNavigationBarHeight(context) > 10) {
                        5.dp
                    } else 40.dp
                }
            // Receives the MutableState itself rather than its value, so it always reads the
            // current box; zIndex 11 places it above the pager's layer. Opening the float dialog
            // loads the tab data, sets the exposure flag, flips the header refresh flag and then
            // records the exposure, in that order.
            BottomMetadata(
                state = boxForTopMetadata,
                isCompact = isExtremelyCompactMode,
                modifier =
                    Modifier
                        .zIndex(11f)
                        .graphicsLayer { alpha = contentAlpha.value }
                        .padding(top = 2.dp, bottom = bottomBarPadding),
                contentModifier = Modifier,
                model = model,
                onSelect = { dismiss() },
                openFloatDialog = {
                    model.checkLoadTabData()
                    model.pageFloatPageExposure = true
                    isBoxListDetailsReturned = true
                    model.trackFloatPageExposure()
                },
            )
        }
    }
}
