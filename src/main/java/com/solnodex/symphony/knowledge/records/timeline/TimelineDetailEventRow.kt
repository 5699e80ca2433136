/*
 * Draws one event row of a timeline: a fixed-width rail column beside a card column. The card's
 * window bounds go out through three routes. onCardPositioned is called on each positioning pass.
 * onCardReadyForHandoff is called one frame after the latest bounds are known. onCardRectChanged
 * is called with the last known bounds when the card calls its lambda. Rail and card can be faded
 * on their own through railAlpha and contentAlpha. showContent hides the card's drawing but keeps
 * it in layout, so its bounds are still measured and reported.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex

import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCard
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel

/**
 * The rail box uses this height so that it spans both the top spacing and the card below it.
 */
private val TimelineEventRowHeight = TimelineDetailCardMetrics.CardHeight + TimelineEventRowTopSpacing

@Composable
@Suppress("LongParameterList")
internal fun TimelineDetailEventRow(
    model: TimelineNarrativeEventUiModel,
    railStartY: Dp,
    railEndY: Dp,
    onCardRectChanged: (Rect) -> Unit,
    onCardClick: () -> Unit,
    onRelatedItemClick: (TimelineNarrativeRelatedItemUiModel) -> Unit,
    onSecondaryClick: () -> Unit,
    onCardPositioned: ((Rect) -> Unit)? = null,
    onCardReadyForHandoff: ((Rect) -> Unit)? = null,
    onExposed: () -> Unit = {},
    contentAlpha: Float = 1f,
    showContent: Boolean = true,
    railAlpha: Float = 1f,
) {
    // Both rects are keyed on uiKey and reset to null when this row shows a different event.
    var cardRect by remember(model.uiKey) { mutableStateOf<Rect?>(null) }
    var handoffMeasuredRect by remember(model.uiKey) { mutableStateOf<Rect?>(null) }
    // The effect reads the callback through this updated state, so a new lambda on every
    // recomposition does not restart it; only the callback going from present to absent, or back,
    // restarts it.
    val latestHandoffCallback by rememberUpdatedState(onCardReadyForHandoff)
    // Hands the measured card bounds over one frame after they are known.
    LaunchedEffect(handoffMeasuredRect, onCardReadyForHandoff != null) {
        // Before the first positioning the rect is null, and nothing is handed off.
        val rect = handoffMeasuredRect ?: return@LaunchedEffect
        // The null check uses the parameter captured at launch, and the effect's key restarts it
        // whenever this null check changes.
        if (onCardReadyForHandoff == null) return@LaunchedEffect
        // Waits for the next frame before handing off; the callback is read afterwards so the
        // newest lambda is called.
        withFrameNanos { }
        // The safe call skips the handoff if the updated callback is null when the frame arrives.
        latestHandoffCallback?.invoke(rect)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                end = TimelineDetailCardMetrics.RowEndPadding,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,

    ) {
        // zIndex(1f) draws the rail above the card column wherever the two overlap, and railAlpha
        // fades only the rail.
        Box(
            modifier = Modifier
                .width(TimelineDetailCardMetrics.RailWidth)
                .zIndex(1f)
                .graphicsLayer(alpha = railAlpha)
                .height(TimelineEventRowHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            TimelineVerticalRail(railTopOffset = railStartY, railPhaseOffset = railEndY)
        }
        // The card takes the width left after the rail. When showContent is false, the content is
        // not drawn but is still measured and positioned. The top spacing is inside the drawing
        // area, which is why the rail box adds it to its height.
        Box(
            modifier = Modifier
                .weight(1f)
                .graphicsLayer(alpha = contentAlpha)
                .drawWithContent { if (showContent) drawContent() }
                .padding(top = TimelineEventRowTopSpacing),
            contentAlignment = Alignment.TopStart,
        ) {
            // exposureOnce is keyed by uiKey, so a different event in this row is treated as a new
            // exposure.
            TimelineNarrativeCard(
                model = model.cardUiModel,
                modifier = Modifier
                    .fillMaxWidth()
                    .exposureOnce(exposureKey = model.uiKey) { onExposed() }
                    .onGloballyPositioned { coordinates ->
                        val rect = coordinates.boundsInWindow()
                        // cardRect is replaced on every positioning pass, so the card lambda
                        // always reports the newest bounds.
                        cardRect = rect
                        // Called on every positioning pass, even when no handoff callback is set.
                        onCardPositioned?.invoke(rect)
                        // Rect is a data class, so setting bounds equal to the current ones does
                        // not change the state, and the handoff effect does not restart.
                        if (onCardReadyForHandoff != null) {
                            // Each new rect restarts the effect below and cancels any pending
                            // frame wait, so only the latest bounds get handed off.
                            handoffMeasuredRect = rect
                        }
                    },
                {
                    // Nothing is reported until the card has been positioned at least once.
                    cardRect?.let { onCardRectChanged(it) }
                },
                onCardClick,
                onSecondaryClick,
                onRelatedItemClick,
            )
        }
    }
}
