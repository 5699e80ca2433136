/*
 * Builds the Compose content for the small release and activity timeline cards and for the large
 * card dialog, plus linear interpolation helpers. The two small-card functions draw into a
 * caller's Box through the passed BoxScope, stacking label, optional info, title and body in
 * nested columns. The dialog function finds the hosting dialog window, restyles it after each
 * composition, and passes callbacks to TimelineLargeDialogSurface. The dismiss action is read from
 * the shared actionState when composing and is dispatched only once the animated dismiss finishes.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider

// Content drawn inside the small release card's box: write-thought entrance, label, release info, title and body.
@Suppress("UNUSED")
@Composable
internal fun TimelineReleaseCardContent(
    onWriteThoughtClick: () -> Unit,
    release: TimelineNarrativeCardUiModel.Release,
    onReleaseClick: () -> Unit,
    scope: BoxScope,
    style: TimelineCardStyle
) {
    // Emitted before the Column in the same Box, so the column is drawn on top of the entrance
    // where they overlap.
    scope.TimelineWriteThoughtEntrance(onClick = onWriteThoughtClick)
    Column(
        modifier = scope.timelineSmallCardContentModifier(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TimelineLabel(text = release.label, color = style.labelColor)
        // The info row and its spacer appear only when the nested release is non-null; otherwise
        // the label is followed directly by the title spacer.
        release.release?.let { releaseInfo ->
            Spacer(Modifier.height(TimelineSmallCardSectionSpacing))
            ReleaseInfoRow(model = releaseInfo, onReleaseWantClick = onReleaseClick)
        }
        // This gap is always 4dp larger than the section spacing, as defined at the bottom of the
        // file.
        Spacer(Modifier.height(TimelineReleaseInfoToTitleSpacing))
        Column(
            verticalArrangement = Arrangement.spacedBy(TimelineSmallCardTextElementSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // The title is capped at one line and the body at three, the same limits as on the
            // activity card.
            TimelineTitle(text = release.title, maxLines = 1)
            TimelineBody(text = release.body, maxLines = 3)
        }
    }
}

// Content drawn inside the small activity card's box: label and meta text, then title and body.
@Suppress("UNUSED")
@Composable
internal fun TimelineActivityCardContent(
    activity: TimelineNarrativeCardUiModel.Activity,
    scope: BoxScope,
    style: TimelineCardStyle
) {
    Column(
        modifier = scope.timelineSmallCardContentModifier(),
        verticalArrangement = Arrangement.spacedBy(TimelineSmallCardTextElementSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The label and meta text form an inner group with tighter element spacing. The outer
        // column then spaces this group from the title and body group.
        Column(
            verticalArrangement = Arrangement.spacedBy(TimelineSmallCardElementSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            TimelineLabel(text = activity.label, color = style.labelColor)
            ActivityMetaText(activity = activity, color = style.labelColor)
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(TimelineSmallCardTextElementSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            TimelineTitle(text = activity.title, maxLines = 1)
            TimelineBody(text = activity.body, maxLines = 3)
        }
    }
}

// Content of the large card dialog; adjusts the dialog window and hands the dismiss callbacks to the surface.
@Suppress("UNUSED")
@Composable
internal fun TimelineNarrativeLargeCardDialogContent(
    model: TimelineNarrativeLargeCardUiModel,
    rect: Rect?,
    cardModel: TimelineNarrativeCardUiModel?,
    modifier: Modifier,
    onDismiss: (TimelineLargeDialogDismissAction) -> Unit,
    offsetState: State<() -> Unit>,
    progressState: State<() -> Unit>,
    onRelatedClick: () -> Unit,
    onWriteThoughtClick: () -> Unit,
    onReleaseClick: () -> Unit,
    onSelectItem: (TimelineNarrativeRelatedItemUiModel) -> Unit,
    actionState: MutableState<TimelineLargeDialogDismissAction?>
) {
    val view = LocalView.current
    // If the view's parent is not a DialogWindowProvider, the safe cast gives null and a null
    // window is passed on.
    val dialogWindow = (view.parent as? DialogWindowProvider)?.window
    // SideEffect runs after every successful composition, so the window style is applied again on
    // each recomposition.
    SideEffect {
        applyDialogWindowStyle(dialogWindow)
    }
    // Read when composing and captured by onAnimatedDismiss, so a later change to actionState
    // takes effect only after the next recomposition.
    val dialogDismissAction = currentDismissAction(actionState)
    // Once the card is back at the source, the source card is revealed and the recorded action is
    // dispatched to its callback.
    val onAnimatedDismiss: () -> Unit = {
        onReleaseClick()
        dialogDismissAction?.let { dispatchDismissAction(offsetState, progressState, it) }
    }
    // Close or cancel goes through onWindowDismiss, while the more button goes through
    // onWindowClose. Both receive the same onDismiss callback.
    val applyDismissAction = { onWindowDismiss(onDismiss) }
    TimelineLargeDialogSurface(
        largeModel = model,
        bounds = rect,
        model = cardModel,
        inRecentBatch = true,
        modifier = modifier,
        dismissAction = dialogDismissAction,
        onCloseOrCancel = applyDismissAction,
        onDismiss = onAnimatedDismiss,
        onPollDelete = {},
        onExpanded = onRelatedClick,
        onCollapsed = {},
        onPlayClick = onWriteThoughtClick,
        onMoreClick = {
            onWindowClose(onDismiss)
        },
        onConfirm = onSelectItem
    )
}

/**
 * Interpolates each of the ten rects separately with the same progress. At progress 0 the result
 * matches the receiver's rects, and at 1 it matches the target's.
 */
internal fun TimelineLargeCardLayout.lerp(target: TimelineLargeCardLayout, progress: Float): TimelineLargeCardLayout {
    return TimelineLargeCardLayout(
        backgroundRect = backgroundRect.lerp(target.backgroundRect, progress),
        imageRect = imageRect.lerp(target.imageRect, progress),
        dateRect = dateRect.lerp(target.dateRect, progress),
        labelRect = labelRect.lerp(target.labelRect, progress),
        titleRect = titleRect.lerp(target.titleRect, progress),
        bodyRect = bodyRect.lerp(target.bodyRect, progress),
        relatedRect = relatedRect.lerp(target.relatedRect, progress),
        actionRect = actionRect.lerp(target.actionRect, progress),
        closeRect = closeRect.lerp(target.closeRect, progress),
        collapsedWriteRect = collapsedWriteRect.lerp(target.collapsedWriteRect, progress)
    )
}

/**
 * Example: from 10dp to 30dp at progress 0.25 gives 10 + 20 × 0.25 = 15dp.
 */
internal fun lerpDp(start: Dp, stop: Dp, progress: Float): Dp {
    return start + (stop - start) * progress
}

/**
 * Progress is not clamped. From 0 to 10 at progress 1.5 gives 15, and at -0.5 gives -5.
 */
internal fun lerpFloat(start: Float, stop: Float, progress: Float): Float {
    return start + (stop - start) * progress
}




private val TimelineReleaseInfoToTitleSpacing = TimelineSmallCardSectionSpacing + 4.dp
