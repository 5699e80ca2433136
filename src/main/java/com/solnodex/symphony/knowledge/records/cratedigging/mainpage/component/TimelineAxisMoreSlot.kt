/*
 * Renders a clickable slot on a timeline axis that stacks two centered two-line labels in one box
 * and crossfades between them. A single animated alpha drives both layers in opposite directions,
 * so their opacities always sum to one. The date layer is composed only when a day model is
 * supplied. Without a model the alpha target stays at zero and only the placeholder shows.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

/**
 * Ease-out curve that starts fast and settles gently. It times the 300 ms reveal.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1f)

// Crossfades the placeholder label into the day's date once the date is revealed.
@Composable
internal fun TimelineAxisMoreSlot(
    leading: Boolean,
    model: TimelineNarrativeDayUiModel?,
    revealDate: Boolean,
    modifier: Modifier,
    debounce: Boolean,
    onClick: () -> Unit
) {
    // The target is 1 only when revealDate is true and a model exists. For example, revealDate
    // true with a null model keeps the placeholder fully opaque.
    val revealAlpha by animateFloatAsState(
        targetValue = if (revealDate && model != null) 1f else 0f,
        animationSpec = tween(durationMillis = 300, easing = TIMELINE_DAY_SWITCH_EASING),
        label = "timelineMoreDateRevealAlpha"
    )
    // Clicks pass through onClickWithDebounceFix, gated by the debounce flag, and both overlapping
    // layers are centered.
    Box(
        modifier = modifier.onClickWithDebounceFix(
            enable = debounce,
            onClick = onClick
        ),
        contentAlignment = Alignment.Center
    ) {
        TimelineAxisMoreSlotText(
            primary = timelineAxisMoreSlotLabel(leading),
            secondary = "日期",
            modifier = Modifier.graphicsLayer {
                // Reading revealAlpha inside the graphicsLayer lambda means each animation frame
                // redraws the layer instead of recomposing the text.
                alpha = 1f - revealAlpha
            }
        )
        // With a null model there is no date layer to fade in, which matches the alpha target
        // staying at zero.
        if (model != null) {
            TimelineAxisMoreSlotText(
                primary = model.dayText,
                secondary = model.dateText,
                modifier = Modifier.graphicsLayer {
                    alpha = revealAlpha
                }
            )
        }
    }
}

@Composable
private fun TimelineAxisMoreSlotText(
    primary: String,
    secondary: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy((-2).dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Blank values become a single space, so an empty field still renders as a one-line Text
        // in the same style.
        Text(
            text = primary.ifBlank { " " },
            color = DynaColors.quaternary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = DynaTextStyles.bodySmall.composeStyle
        )
        Text(
            text = secondary.ifBlank { " " },
            color = DynaColors.quaternary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = DynaTextStyles.bodySmall.composeStyle
        )
    }
}
