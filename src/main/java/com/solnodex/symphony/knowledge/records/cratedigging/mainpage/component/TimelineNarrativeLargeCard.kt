/*
 * Shows the large narrative card either as a fixed-size, fully expanded frame or inside a
 * full-screen dialog. The dialog keeps one dismiss action per session, keyed by model and anchor
 * bounds, and records only the first Dismiss or Close it receives. Its content gets that guarded
 * recorder and the action state. dispatchDismissAction later turns a recorded action into the
 * current onDismiss or onClose callback, which it reads through rememberUpdatedState holders so
 * the latest lambdas run.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * onClose is used both as the dismiss request and as the close-button handler, so both paths end
 * in the same callback.
 */
@Composable
fun TimelineNarrativeLargeCard(
    model: TimelineNarrativeLargeCardUiModel,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onExpand: () -> Unit = {},
    onReply: () -> Unit = {},
    onRelatedClick: (TimelineNarrativeRelatedItemUiModel) -> Unit = {},
) {
    // Static, fully expanded card (progress 1f) at a fixed 362 by 684 dp.
    TimelineLargeCardFrame(
        model = model,
        style = model.style.toCardStyle(),
        layout = TimelineLargeCardMetrics.expandedLayout,
        progress = 1f,
        enabled = true,
        modifier = modifier.size(width = TimelineLargeCardWidth, height = TimelineLargeCardHeight),
        onDismissRequest = onClose,
        onCloseClick = onClose,
        onActionClick = onExpand,
        onRelatedItemClick = onRelatedClick,
    )
}

/**
 * isInteractive gates only expand, reply and related-item clicks; dismiss and close paths stay
 * active when it is false.
 */
@Composable
fun TimelineNarrativeLargeCardDialog(
    model: TimelineNarrativeLargeCardUiModel,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    anchorBounds: Rect? = null,
    narrativeCard: TimelineNarrativeCardUiModel? = null,
    isInteractive: Boolean = true,
    onExpand: () -> Unit = {},
    onLike: (() -> Unit)? = null,
    onReply: () -> Unit = {},
    onClose: () -> Unit = onDismiss,
    onEdit: () -> Unit = {},
    onRelatedClick: (TimelineNarrativeRelatedItemUiModel) -> Unit = {},
) {
    // Reset to null whenever the model or anchor bounds change, so each new dialog session can
    // record one action again.
    val dismissAction = remember(model, anchorBounds) {
        mutableStateOf<TimelineLargeDialogDismissAction?>(null)
    }
    // 单次守卫：一次交互只派发一个结果。
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // Each holder always returns the latest lambda passed in, so a remembered callback that runs
    // after recomposition does not call a stale one.
    val currentOnClose = rememberUpdatedState(onClose)
    // First action wins: once a Dismiss or Close is recorded, later calls do nothing until the key
    // above changes.
    val onDismissAction = remember(dismissAction) {
        { action: TimelineLargeDialogDismissAction ->
            if (currentDismissAction(dismissAction) == null) {
                // Within the shown code, setDismissAction is called only here, behind the null
                // check, so the stored action changes from null at most once per session.
                setDismissAction(dismissAction, action)
            }
        }
    }
    // Platform dismiss requests, such as back or an outside tap, are recorded as Dismiss, not
    // Close.
    val onDismissRequest = remember(onDismissAction) {
        { onDismissAction(TimelineLargeDialogDismissAction.Dismiss) }
    }
    // usePlatformDefaultWidth false lets the content size itself instead of taking the platform
    // dialog width, and decorFitsSystemWindows false lets it draw behind the system bars.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // The content gets the same guarded callback and state, so its own close paths share the
        // single-dispatch guard.
        TimelineNarrativeLargeCardDialogContent(
            model = model,
            rect = anchorBounds,
            cardModel = narrativeCard,
            modifier = modifier,
            onDismiss = onDismissAction,
            offsetState = currentOnDismiss,
            progressState = currentOnClose,
            onRelatedClick = { if (isInteractive) onExpand() },
            onWriteThoughtClick = { if (isInteractive) onReply() },
            onReleaseClick = {},
            onSelectItem = { item -> if (isInteractive) onRelatedClick(item) },
            actionState = dismissAction,
        )
    }
}

/**
 * Removes the dim behind the dialog, turns off window enter and exit animations and makes the
 * window background transparent; a null window leaves all three steps undone.
 */
internal fun applyDialogWindowStyle(window: android.view.Window?) {
    window?.setDimAmount(0f)
    window?.setWindowAnimations(0)
    window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
}

/**
 * Window dismissal is routed through the same guarded recorder, so it loses to any action already
 * recorded.
 */
internal fun onWindowDismiss(onDismissAction: (TimelineLargeDialogDismissAction) -> Unit) {
    onDismissAction(TimelineLargeDialogDismissAction.Dismiss)
}

internal fun onWindowClose(onDismissAction: (TimelineLargeDialogDismissAction) -> Unit) {
    onDismissAction(TimelineLargeDialogDismissAction.Close)
}

internal fun currentDismissAction(
    dismissAction: MutableState<TimelineLargeDialogDismissAction?>,
): TimelineLargeDialogDismissAction? = dismissAction.value

private fun setDismissAction(
    dismissAction: MutableState<TimelineLargeDialogDismissAction?>,
    action: TimelineLargeDialogDismissAction,
) {
    dismissAction.value = action
}

/**
 * Reads the holder's value at call time, so the callback that runs is the one from the latest
 * composition.
 */
internal fun dispatchDismissAction(
    currentOnDismiss: androidx.compose.runtime.State<() -> Unit>,
    currentOnClose: androidx.compose.runtime.State<() -> Unit>,
    action: TimelineLargeDialogDismissAction,
) {
    when (action) {
        TimelineLargeDialogDismissAction.Dismiss -> dismissCallbackOf(currentOnDismiss)()
        TimelineLargeDialogDismissAction.Close -> closeCallbackOf(currentOnClose)()
    }
}

private fun dismissCallbackOf(currentOnDismiss: androidx.compose.runtime.State<() -> Unit>) =
    currentOnDismiss.value

private fun closeCallbackOf(currentOnClose: androidx.compose.runtime.State<() -> Unit>) =
    currentOnClose.value


/**
 * Private to this file, with the same 684dp card height used for the frame size here.
 */
private val TimelineLargeCardHeight = 684.dp
