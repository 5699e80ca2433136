package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.delay

@Composable
fun TimelineDetailScreen(
    model: TimelineDetailViewModel,
    onClose: () -> Unit,
    onEventSelect: (TimelineNarrativeEventUiModel) -> Unit,
    onEventOpen: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventMore: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventDismiss: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onEventNote: (TimelineNarrativeEventUiModel, String) -> Unit,
    headerInset: Float? = null,
    onRailBounds: (Rect) -> Unit = {},
    onBodyBounds: (Rect) -> Unit = {},
    entryPhase: TimelineEntryPhase = TimelineEntryPhase.Idle,
    settlePolicy: PostSettlePolicy? = null,
    isReadOnly: Boolean = false,
    anchorEventId: String? = null,
    isTransparent: Boolean = false,
    contentAlpha: Float? = null,
    onRetry: () -> Unit = {},
    onHeaderAction: () -> Unit = {},
    onFooterAction: () -> Unit = {},
    diagnosticSessionId: Long? = null,
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val readyState by model.readyState.collectAsStateWithLifecycle()
    val view = LocalView.current
    val addWantGuidManager = remember { RecordAddWantGuidManager.getInstance() }
    // Keyed on anchorEventId, so a new anchor starts a new reveal. An Idle entry starts fully
    // shown at 1; any other phase starts hidden at 0.
    val placeholderReveal = remember(anchorEventId) {
        Animatable(if (entryPhase == TimelineEntryPhase.Idle) 1f else 0f)
    }
    // entryPhase is read only when the effect launches, and changing it later does not restart
    // this. The reveal finishes 600 ms after launch: a 200 ms wait, then a 400 ms fade.
    LaunchedEffect(anchorEventId) {
        if (entryPhase != TimelineEntryPhase.Idle) {
            delay(200L)
            placeholderReveal.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 400, easing = EaseOut),
            )
        }
    }
    // The result is passed to the list as localAlpha.
    val placeholderAlpha = timelineDetailPlaceholderAlpha(
        entryPhase = entryPhase,
        contentPhase = uiState.contentPhase,
        revealAlpha = placeholderReveal.value,
    )
    // Debug trace of the entry phase; only logs when a diagnostic session is set.
    LaunchedEffect(diagnosticSessionId, entryPhase, readyState, uiState.aroundLoaded) {
        if (diagnosticSessionId == null) return@LaunchedEffect
        // Checking the level first skips building the string when debug logging is off.
        if (!DynaLog.shouldLog(LogLevel.DEBUG)) return@LaunchedEffect
        val entry =
            "entryPhase=$entryPhase ready=$readyState aroundLoaded=${uiState.aroundLoaded} contentPhase=${uiState.contentPhase}"
        // nanoTime is monotonic, not wall-clock. Dividing by 1_000_000 gives milliseconds, so
        // 5_000_000_000 ns logs as uptimeMs=5000.
        DynaLog.log(
            LogLevel.DEBUG,
            "Timeline2To3",
            "uptimeMs=${System.nanoTime() / 1_000_000L} session=${diagnosticSessionId ?: "-"} area=detail action=phase${if (entry.isBlank()) "" else " $entry"}",
        )
    }
    // The same colour is passed to the list so its background matches the container.
    val backgroundColor = if (isTransparent) DynaColors.transparent else DynaColors.surfaceBg1
    // Shows the add-to-want guide whenever the view model requests it.
    LaunchedEffect(model, view, addWantGuidManager) {
        model.showAddWantGuid.collect {
            addWantGuidManager.showDialog(
                owner = it.ownerProvider?.invoke() ?: view,
                recordId = it.recordId,
                context = it.context,
                ownerProvider = it.ownerProvider,
                isInFocus = true,
                showSuccessToast = true,
            )
        }
    }
    // The manager is remembered, so this key never changes and stop() runs only when the screen
    // leaves composition.
    DisposableEffect(addWantGuidManager) {
        onDispose { addWantGuidManager.stop() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        when {
            // The full-page loader appears only while no days exist. Once days are loaded, a
            // Loading or Error state falls through to the list, so loaded content stays visible.
            uiState.pageState == TimelineDetailPageState.Loading && uiState.days.isEmpty() -> {
                TimelineDetailStatePage(
                    title = uiState.title,
                    onClose = onClose,
                    body = {
                        NetworkLoadingAnimation(
                            modifier = Modifier.size(DynaSpacing[7]),
                        )
                    },
                )
            }

            // The full-page error likewise needs an empty day list. With days present, errors go
            // to the list branch.
            uiState.pageState == TimelineDetailPageState.Error && uiState.days.isEmpty() -> {
                TimelineDetailStatePage(
                    title = uiState.title,
                    onClose = onClose,
                    body = {
                        NetworkErrorNotice(
                            onRetry = onClose,
                        )
                    },
                )
            }

            else -> {
                TimelineDetailList(
                    uiState = uiState,
                    title = uiState.title,
                    onClose = onClose,
                    onLoadMore = model::loadMore,
                    onEventSelect = onEventSelect,
                    onEventOpen = onEventOpen,
                    onEventMore = onEventMore,
                    onEventDismiss = onEventDismiss,
                    onRelatedClick = onRelatedClick,
                    onEventNote = onEventNote,
                    headerInset = headerInset,
                    onRailBounds = onRailBounds,
                    onBodyBounds = onBodyBounds,
                    entryPhase = entryPhase,
                    settlePolicy = settlePolicy,
                    anchorEventId = anchorEventId,
                    isReadOnly = isReadOnly,
                    localAlpha = placeholderAlpha,
                    backgroundColor = backgroundColor,
                    readyState = readyState,
                    baseAlpha = contentAlpha,
                    onRetry = onRetry,
                    onHeaderAction = onHeaderAction,
                    onFooterAction = onFooterAction,
                    diagnosticSessionId = diagnosticSessionId,
                )
            }
        }
    }
}
