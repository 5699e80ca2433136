/*
 * Reports a one-time "exposure" for a composable once it has stayed sufficiently on screen, while
 * the host lifecycle is resumed, for a set delay. The `exposureOnce` modifier holds keyed state:
 * an exposed flag, one pending timer job, a lifecycle snapshot and the latest window bounds.
 * Layout changes, lifecycle events and key changes all feed the single `checkExposure` routine.
 * That routine starts a delayed job when the element is visible enough and cancels it when it is
 * not. `isVisibleEnough` does the geometry, and `ExposureOnceBox` wraps content in a `Box`
 * carrying the modifier.
 */
package com.solnodex.common.base.compose

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onLayoutRectChanged
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntRect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Places the content in a top-start `Box` whose modifier fires `onExposed` by the same threshold,
 * delay and key rules as `exposureOnce`.
 */
@Composable
fun ExposureOnceBox(
    onExposed: () -> Unit,
    modifier: Modifier = Modifier,
    thresholdRatio: Float = 0.6666667f,
    delayMillis: Long = 500L,
    exposureKey: Any? = Unit,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier.exposureOnce(
            thresholdRatio = thresholdRatio,
            delayMillis = delayMillis,
            exposureKey = exposureKey,
            onExposed = onExposed
        ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

fun Modifier.exposureOnce(
    thresholdRatio: Float = 0.6666667f,
    delayMillis: Long = 500L,
    exposureKey: Any? = Unit,
    onExposed: (() -> Unit)?
): Modifier {
    // With no callback there is nothing to report, so the modifier is returned unchanged and adds
    // no composed state.
    if (onExposed == null) return this
    // Out-of-range inputs are clamped, for example 1.5 becomes 1 (fully visible) and a negative
    // delay becomes 0.
    val safeRatio = thresholdRatio.coerceIn(0f, 1f)
    val safeDelay = delayMillis.coerceAtLeast(0L)
    return composed {
        val view = LocalView.current
        val scope = rememberCoroutineScope()
        // These states are keyed on `exposureKey`, so a new key gives a fresh flag, job and
        // lifecycle snapshot, letting the same element be reported again.
        val hasExposed = remember(exposureKey) { mutableStateOf(false) }
        val pendingJob = remember(exposureKey) { mutableStateOf<Job?>(null) }
        val lifecycleState =
            remember(exposureKey) { mutableStateOf(Lifecycle.State.INITIALIZED) }
        // Bounds are not keyed, so after a key change the new check can use the last known layout
        // at once.
        val latestBounds = remember { mutableStateOf<IntRect?>(null) }

        /**
         * 统一曝光判定入口：
         * 1) 非重复触发；
         * 2) 可见比例达标后延迟确认；
         * 3) 确认前不取消，未达标立即取消任务。
         */
        val checkExposure = {
            val bounds = latestBounds.value
            val resumed = lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)
            if (!hasExposed.value && bounds != null && resumed) {
                val visibleEnough = isVisibleEnough(bounds, view, safeRatio)
                if (visibleEnough) {
                    // While a job is pending, further visible layouts do not restart it, so small
                    // scrolls do not push the delay back.
                    if (pendingJob.value == null) {
                        pendingJob.value = scope.launch {
                            delay(safeDelay)
                            val latestReached = latestBounds.value
                            val stillResumed = lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)
                            // Bounds and lifecycle may have changed during the wait, so every
                            // condition is checked again before reporting.
                            if (
                                !hasExposed.value &&
                                stillResumed &&
                                latestReached != null &&
                                isVisibleEnough(latestReached, view, safeRatio)
                            ) {
                                hasExposed.value = true
                                onExposed()
                                DynaLog.d("ExposureCalc", "checkExposure 曝光成功触发: key=${exposureKey?.toString() ?: "null"}")
                            }
                            // Clearing the job lets a later check schedule a new one.
                            pendingJob.value = null
                        }
                    }
                } else {
                    // Dropping below the threshold cancels the timer, so the element must stay
                    // visible for the whole delay.
                    pendingJob.value?.cancel()
                    pendingJob.value = null
                }
            }
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner, exposureKey) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> lifecycleState.value = Lifecycle.State.CREATED
                    Lifecycle.Event.ON_START -> lifecycleState.value = Lifecycle.State.STARTED
                    Lifecycle.Event.ON_RESUME -> {
                        lifecycleState.value = Lifecycle.State.RESUMED
                        checkExposure()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        lifecycleState.value = Lifecycle.State.STARTED
                        // Resetting the flag on pause means each later resume can produce another
                        // exposure.
                        hasExposed.value = false
                        pendingJob.value?.cancel()
                        pendingJob.value = null
                    }
                    Lifecycle.Event.ON_STOP -> lifecycleState.value = Lifecycle.State.CREATED
                    Lifecycle.Event.ON_DESTROY -> lifecycleState.value = Lifecycle.State.DESTROYED
                    else -> Unit
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // Seeds the snapshot from the lifecycle's current state, then checks in case bounds
            // are already known.
            lifecycleState.value = lifecycleOwner.lifecycle.currentState
            checkExposure()
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                // Leaving composition, or changing owner or key, stops any pending timer.
                pendingJob.value?.cancel()
                pendingJob.value = null
            }
        }

        Modifier
            .onLayoutRectChanged { bounds ->
                // 仅在布局改变时更新快照，真正曝光仍由统一判定逻辑决策。
                latestBounds.value = bounds.boundsInWindow
                // Each layout change stores window bounds and re-runs the check.
                checkExposure()
            }
    }
}

private fun isVisibleEnough(
    bounds: IntRect,
    view: View,
    threshold: Float
): Boolean {
    // Clips the bounds to the rectangle from (0,0) to the host view's width and height. For
    // example, top=-150 and bottom=150 gives 150 of 300 rows, a 0.5 ratio.
    if (bounds.isEmpty) return false
    val screenWidth = view.width
    val screenHeight = view.height
    val visibleHeight = (minOf(bounds.bottom, screenHeight) - maxOf(bounds.top, 0)).coerceAtLeast(0)
    val visibleWidth = (minOf(bounds.right, screenWidth) - maxOf(bounds.left, 0)).coerceAtLeast(0)
    val heightRatio = if (bounds.height > 0) visibleHeight.toFloat() / bounds.height else 0f
    val widthRatio = if (bounds.width > 0) visibleWidth.toFloat() / bounds.width else 0f
    // Both axes must reach the threshold, so the 0.5 example fails the default of about two
    // thirds.
    return heightRatio >= threshold && widthRatio >= threshold
}
