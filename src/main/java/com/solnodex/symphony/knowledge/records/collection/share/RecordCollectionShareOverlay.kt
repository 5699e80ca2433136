/*
 * Shows the record-collection share screen as a full-screen transparent dialog, with a scrollable
 * preview card and a bottom action sheet. The outer composable hosts the dialog and overrides
 * density so the layout is measured against a 402-dp-wide design. It also owns an exit fade,
 * passed down as scaleAlpha, and blocks callbacks once the fade starts. The content composable
 * drives a 0..1 motion progress toward showStatistics and feeds the same value to the preview and
 * the sheet. The preview anchors the card's top from a base frame and scales a card rendered at
 * 402 dp to the computed width, while a drag modifier slides the sheet down to dismiss it.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.solnodex.common.base.gesture.HorizontalSwipeDownDismissDefaults
import com.solnodex.common.base.gesture.horizontalSwipeDownToDismiss
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.ScrollDirection
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun RecordCollectionShareOverlay(
    snapshot: RecordCollectionShareSnapshot,
    sessionId: Long,
    requestId: Long,
    isVisible: Boolean,
    showStatistics: Boolean,
    initialShowStatistics: Boolean,
    isReRendering: Boolean,
    isSaving: Boolean,
    actionsEnabled: Boolean,
    isSharing: Boolean,
    isLoading: Boolean,
    isDismissible: Boolean,
    isCaptured: Boolean,
    onCapture: (Long, Bitmap) -> Unit,
    onCaptureFailed: (Long) -> Unit,
    onSheetVisible: (Long) -> Unit,
    onMotionCompleted: (Long) -> Unit,
    onVisibilityChanged: (Boolean) -> Unit,
    onAction: (RecordCollectionShareAction) -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Keyed by sessionId, so a new session starts fully shown at 1 instead of keeping a finished
    // fade.
    val exitProgress = remember(sessionId) { Animatable(1f) }
    var isExiting by remember(sessionId) { mutableStateOf(false) }
    // These hold the latest callbacks, so the exit coroutine and the dialog lambdas never call a
    // stale one from an earlier composition.
    val currentOnVisibilityChanged by rememberUpdatedState(onVisibilityChanged)
    val currentOnAction by rememberUpdatedState(onAction)
    val currentOnDismiss by rememberUpdatedState(onDismiss)

    // 统一退场逻辑：执行渐隐动画，动画结束后回调
    fun startExit(onExitCompleted: () -> Unit) {
        // Makes startExit run once: a back press plus a preview tap during the fade launch only
        // one animation and one completion callback.
        if (isExiting) return
        isExiting = true
        scope.launch {
            exitProgress.animateTo(
                0f,
                tween(
                    durationMillis = 200,
                    easing = RecordCollectionShareOverlayLayoutContract.EXIT_EASING
                )
            )
            // Runs only after the 200 ms fade ends; if the scope is cancelled first, animateTo
            // throws CancellationException and this callback is skipped.
            onExitCompleted()
        }
    }

    // 禁用点击外部关闭，返回键仅在允许关闭时触发退场动画
    Dialog(
        onDismissRequest = {
            if (isDismissible) {
                // The back key fades first and dismisses afterwards, and does nothing while
                // isDismissible is false.
                startExit { currentOnDismiss() }
            }
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        val dialogView = LocalView.current
        // The dialog's window comes through its DialogWindowProvider parent; when that cast fails,
        // the window styling below is skipped.
        val dialogWindow = (dialogView.parent as? DialogWindowProvider)?.window

        // Reapplied after every composition, it removes the system dim, window animation and
        // background, so only the scrim and fade drawn by the content are visible.
        SideEffect {
            dialogWindow?.apply {
                setDimAmount(0f)
                setWindowAnimations(0)
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            }
        }

        // 锁定弹窗内部的 1dp 基准
        val fontScale = LocalDensity.current.fontScale
        // Width falls back from window info, to the root view, to the display width floored at 1,
        // so the density computed below is never zero.
        val containerWidth = LocalWindowInfo.current.containerSize.width.takeIf { it > 0 }
            ?: dialogView.rootView.width.takeIf { it > 0 }
            ?: dialogView.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        // One dp becomes containerWidth / 402 px, so the 402-dp design always fills the width; for
        // example a 1206 px container gives 3 px per dp. The outer fontScale is kept.
        val overlayDensity = Density(containerWidth / 402f, fontScale)
        CompositionLocalProvider(LocalDensity provides overlayDensity) {
            RecordCollectionShareOverlayContent(
                snapshot = snapshot,
                sessionId = sessionId,
                requestId = requestId,
                isVisible = isVisible,
                showStatistics = showStatistics,
                initialShowStatistics = initialShowStatistics,
                isReRendering = isReRendering,
                isSaving = isSaving,
                actionsEnabled = actionsEnabled,
                isSharing = isSharing,
                isLoading = isLoading,
                isDismissible = isDismissible && !isExiting,
                isCaptured = isCaptured,
                scaleAlpha = exitProgress.value,
                onCapture = onCapture,
                onCaptureFailed = onCaptureFailed,
                onSheetVisible = onSheetVisible,
                onMotionCompleted = onMotionCompleted,
                onVisibilityChanged = { visible ->
                    if (!isExiting) {
                        currentOnVisibilityChanged(visible)
                    }
                },
                onAction = { action ->
                    if (!isExiting) {
                        currentOnAction(action)
                    }
                },
                onDismiss = {
                    if (!isExiting) {
                        // Swipe dismissal calls dismiss directly, without the fade, because the
                        // vertical swipe has already slid the sheet off.
                        currentOnDismiss()
                    }
                },
                onSheetDismiss = {
                    if (isDismissible) {
                        // A tap on the preview area fades the overlay before dismissing, as the
                        // back key does.
                        startExit { currentOnDismiss() }
                    }
                }
            )
        }
    }
}

/**
 * Runs under the overlay density, turns the statistics toggle into an animated progress, and
 * stacks the scrim, the preview and the sheet.
 */
@Composable
private fun RecordCollectionShareOverlayContent(
    snapshot: RecordCollectionShareSnapshot,
    sessionId: Long,
    requestId: Long,
    isVisible: Boolean,
    showStatistics: Boolean,
    initialShowStatistics: Boolean,
    isReRendering: Boolean,
    isSaving: Boolean,
    actionsEnabled: Boolean,
    isSharing: Boolean,
    isLoading: Boolean,
    isDismissible: Boolean,
    isCaptured: Boolean,
    scaleAlpha: Float,
    onCapture: (Long, Bitmap) -> Unit,
    onCaptureFailed: (Long) -> Unit,
    onSheetVisible: (Long) -> Unit,
    onMotionCompleted: (Long) -> Unit,
    onVisibilityChanged: (Boolean) -> Unit,
    onAction: (RecordCollectionShareAction) -> Unit,
    onDismiss: () -> Unit,
    onSheetDismiss: () -> Unit,
) {
    val density = LocalDensity.current
    // The navigation bar inset is converted from px into overlay dp for the geometry contracts.
    val bottomInset = WindowInsets.navigationBars.getBottom(density).toFloat() / density.density
    // Starts at the initial statistics state, and is reset for each session.
    val motionProgress = remember(sessionId) { Animatable(if (initialShowStatistics) 1f else 0f) }

    // Any key change restarts this effect and cancels a running animation. Only the re-render path
    // animates, over 300 ms, and reports onMotionCompleted; a cancelled animation never reports
    // for its old requestId. Otherwise the progress snaps without a report.
    LaunchedEffect(sessionId, requestId, showStatistics, isReRendering) {
        val targetProgress = if (showStatistics) 1f else 0f
        if (isReRendering) {
            motionProgress.animateTo(
                targetValue = targetProgress,
                animationSpec = tween(
                    durationMillis = 300,
                    easing = RecordCollectionShareOverlayLayoutContract.MOTION_EASING
                )
            )
            onMotionCompleted(requestId)
        } else {
            motionProgress.snapTo(targetProgress)
        }
    }

    // Reading the value here recomposes on each animation frame, so the preview and the sheet
    // always share one progress value.
    val motionValue = motionProgress.value

    // Fires whenever actions are enabled for a new session or request, so a new requestId with
    // actions still enabled reports again.
    LaunchedEffect(sessionId, requestId, actionsEnabled) {
        if (actionsEnabled) {
            onSheetVisible(sessionId)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The scrim's alpha is its base alpha times scaleAlpha, so it fades together with the
        // content during exit.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DynaColor.blackAlpha50.copy(alpha = DynaColor.blackAlpha50.alpha * scaleAlpha))
        )
        // Alpha and scale are read in the graphics layer, so the exit fade redraws without
        // relaying out the preview or the sheet.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    alpha = scaleAlpha
                    val scale = RecordCollectionShareOverlayLayoutContract.exitContentScale(scaleAlpha)
                    scaleX = scale
                    scaleY = scale
                }
        ) {
            // The preview is placed before the sheet, so the sheet draws on top of it and takes
            // its touches first.
            RecordCollectionSharePreview(
                snapshot = snapshot,
                sessionId = sessionId,
                requestId = requestId,
                isVisible = isVisible,
                showStatistics = showStatistics,
                initialShowStatistics = initialShowStatistics,
                bottomInset = bottomInset,
                motionProgress = motionValue,
                isCaptured = isCaptured,
                onCapture = onCapture,
                onCaptureFailed = onCaptureFailed,
                onSheetDismiss = onSheetDismiss
            )
            // Both swipe modifiers share isDismissible and report to the same onDismiss.
            RecordCollectionShareSheet(
                isVisible,
                showStatistics,
                motionValue,
                isSaving,
                actionsEnabled,
                isSharing,
                isLoading,
                onVisibilityChanged,
                onAction,
                bottomInset,
                Modifier
                    .align(Alignment.BottomCenter)
                    .horizontalSwipeDownToDismiss(isDismissible, onDismiss = onDismiss)
                    .verticalSwipeDownToDismiss(
                        enabled = isDismissible,
                        onDismiss = onDismiss
                    )
            )
        }
    }
}

/**
 * Lays out the card inside a scrollable viewport. The card's top comes from a base frame and its
 * height from the current motion frame.
 */
@Composable
private fun RecordCollectionSharePreview(
    snapshot: RecordCollectionShareSnapshot,
    sessionId: Long,
    requestId: Long,
    isVisible: Boolean,
    showStatistics: Boolean,
    initialShowStatistics: Boolean,
    bottomInset: Float,
    motionProgress: Float,
    isCaptured: Boolean,
    onCapture: (Long, Bitmap) -> Unit,
    onCaptureFailed: (Long) -> Unit,
    onSheetDismiss: () -> Unit,
) {
    // A debounced tap anywhere that is not a vertical scroll triggers the fading dismissal.
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().onClickWithDebounceGesture(
            scrollDirection = ScrollDirection.VERTICAL,
        ) { onSheetDismiss() }
    ) {
        val previewWidth = maxWidth.value
        val previewHeight = maxHeight.value
        // A fresh scroll state per session makes each new session open scrolled to the top.
        val scrollState = key(sessionId) { rememberScrollState() }
        // This is the overlay density provided by the parent, not the system density.
        val validDensity = LocalDensity.current
        // 先计算出当前 DPR 下 402dp 对应的准确物理像素
        val minContentWidthPx = with(validDensity) { 402.dp.toPx() }.roundToInt().coerceAtLeast(1)
        val layout = snapshot.layout
        val recordCount = snapshot.records.size
        // The base frame uses the initial statistics state, not the live progress, so the anchor
        // it produces stays put while the motion runs.
        val baseFrame = remember(sessionId, layout, recordCount, initialShowStatistics) {
            RecordCollectionShareLayoutContract.motionFrame(
                snapshot.records.size,
                snapshot.layout,
                if (initialShowStatistics) 1f else 0f
            )
        }
        val baseCardHeightDp = baseFrame.cardHeightDp
        // The base geometry converts the base card height to px and places the card for the
        // current viewport, visibility and inset; its topDp becomes the fixed anchor.
        val baseGeometry = remember(sessionId, previewWidth, previewHeight, isVisible, bottomInset, baseCardHeightDp) {
            RecordCollectionShareOverlayLayoutContract.previewGeometry(
                minContentWidthPx,
                (baseFrame.cardHeightDp * validDensity.density).roundToInt(),
                previewWidth,
                previewHeight,
                isVisible,
                bottomInset
            )
        }
        // 顶部位置固定为基准几何，仅高度随动画帧变化
        val motionFrame = RecordCollectionShareLayoutContract.motionFrame(
            snapshot.records.size,
            snapshot.layout,
            motionProgress
        )
        // With the top pinned to baseGeometry.topDp, a change in height only moves the card's
        // bottom edge.
        val geometry = RecordCollectionShareOverlayLayoutContract.fixedTopPreviewGeometry(
            motionFrame.cardHeightDp,
            previewWidth,
            baseGeometry.topDp
        )
        // This splits the visible viewport height from the taller scrollable content height that
        // holds the offset card.
        val viewportGeometry = RecordCollectionShareOverlayLayoutContract.previewViewportGeometry(
            geometry.topDp,
            geometry.heightDp,
            previewHeight,
            isVisible,
            bottomInset
        )
        // The scale is the shown width in px divided by the rendered width; e.g. 360 dp at 3 px/dp
        // gives 1080 / 1206, about 0.896.
        val contentScale = with(validDensity) { geometry.widthDp.dp.toPx() } / minContentWidthPx
        // The outer box is the fixed-size viewport that scrolls, and the inner box sets the
        // scrollable extent.
        Box(
            modifier = Modifier
                .offset(x = geometry.leftDp.dp)
                .requiredSize(geometry.widthDp.dp, viewportGeometry.viewportHeightDp.dp)
                .verticalScroll(scrollState)
        ) {
            Box(modifier = Modifier.requiredSize(geometry.widthDp.dp, viewportGeometry.contentHeightDp.dp)) {
                // The card box is offset down by topDp inside the content and clipped to rounded
                // corners.
                Box(
                    modifier = Modifier
                        .offset(y = geometry.topDp.dp)
                        .requiredSize(geometry.widthDp.dp, geometry.heightDp.dp)
                        .clip(RoundedCornerShape(8.dp))
                ) {
                    // Unbounded wrapping lets the card measure at its full 402-dp size, and the
                    // top-left origin shrinks it onto the clipped box; scaling changes drawing,
                    // not measurement.
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.TopStart, unbounded = true)
                            .graphicsLayer {
                                scaleX = contentScale
                                scaleY = contentScale
                                transformOrigin = TransformOrigin(0f, 0f)
                            }
                    ) {
                        // The card composes with validDensity and minContentWidthPx, so its pixel
                        // size and the captured bitmap do not depend on the preview scale.
                        CompositionLocalProvider(LocalDensity provides validDensity) {
                            RecordCollectionShareCapturableCard(
                                requestId,
                                minContentWidthPx,
                                snapshot,
                                showStatistics,
                                motionProgress,
                                isCaptured,
                                onCapture,
                                onCaptureFailed
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Slides the sheet down with a vertical drag and dismisses it past a distance or fling threshold,
 * reusing the horizontal gesture's default thresholds.
 */
private fun Modifier.verticalSwipeDownToDismiss(
    enabled: Boolean,
    onDismiss: () -> Unit,
): Modifier = composed {
    val density = LocalDensity.current
    val dismissDistanceThresholdPx =
        with(density) { HorizontalSwipeDownDismissDefaults.DistanceThreshold.toPx() }
    val dismissFlingVelocityThresholdPx =
        with(density) { HorizontalSwipeDownDismissDefaults.FlingVelocityThreshold.toPx() }
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // The offset only grows downward, because the drag handler floors it at 0.
    var dragOffsetY by remember { mutableFloatStateOf(0f) }
    // The measured sheet height is how far the exit slide travels.
    var sheetHeightPx by remember { mutableIntStateOf(0) }
    // Once set, this blocks further drags; it is cleared only when enabled turns false.
    var isExiting by remember { mutableStateOf(false) }
    val dragState = rememberDraggableState { delta ->
        if (enabled && !isExiting) {
            dragOffsetY = (dragOffsetY + delta).coerceAtLeast(0f)
        }
    }

    // Disabling the gesture resets it, so a later enable starts from an unshifted sheet.
    LaunchedEffect(enabled) {
        if (!enabled) {
            isExiting = false
            dragOffsetY = 0f
        }
    }

    // onSizeChanged records the height before the draw-only translation is applied.
    onSizeChanged { sheetHeightPx = it.height }
        .graphicsLayer {
            // Translation is applied at draw time, so dragging never changes the sheet's layout.
            translationY = dragOffsetY
        }
        .draggable(
            state = dragState,
            orientation = Orientation.Vertical,
            enabled = enabled && !isExiting,
            onDragStopped = { velocity ->
                if (dragOffsetY > dismissDistanceThresholdPx || velocity > dismissFlingVelocityThresholdPx) {
                    isExiting = true
                    // The sheet slides down by its own height, and dismiss is called only after
                    // that animation returns.
                    animate(dragOffsetY, sheetHeightPx.toFloat()) { value, _ -> dragOffsetY = value }
                    currentOnDismiss()
                } else {
                    // Below both thresholds, the sheet springs back to its resting position.
                    animate(dragOffsetY, 0f) { value, _ -> dragOffsetY = value }
                }
            }
        )
}
