package com.solnodex.symphony.base.compose

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Wraps arbitrary Compose content and reports that it has been "exposed" once it
 * meets the visibility/lifecycle criteria. The callback fires once per [exposureKey];
 * pausing, stopping or destroying the lifecycle allows it to fire again.
 */
@Composable
fun ExposureOnceBox(
    onExposed: () -> Unit,
    modifier: Modifier = Modifier,
    thresholdRatio: Float = 2f / 3f,
    delayMillis: Long = 500L,
    exposureKey: Any? = Unit,
    isScrolling: Boolean = false,
    isCalculateHorizontalVisibility: Boolean = false,
    content: @Composable () -> Unit
) {
    val composeView = LocalView.current.rootView

    // Not keyed on exposureKey, so the last measured coordinates carry over to a new key.
    val layoutCoordinatesState = remember {
        mutableStateOf<LayoutCoordinates?>(null)
    }

    // Keyed on exposureKey, so a new key clears the reported flag and exposure can fire again.
    val hasReportedExposure = remember(exposureKey) {
        mutableStateOf(false)
    }

    val isVisibleState = remember(exposureKey) {
        mutableStateOf(false)
    }

    val lifecycleState = remember(exposureKey) {
        mutableStateOf(Lifecycle.State.INITIALIZED)
    }

    // Store the exposure job so we can cancel it on lifecycle changes
    val exposureJob = remember(exposureKey) {
        mutableStateOf<Job?>(null)
    }

    // Check visibility when layout, lifecycle state, scrolling or exposure state changes
    LaunchedEffect(
        layoutCoordinatesState.value,
        lifecycleState.value,
        isScrolling,
        hasReportedExposure.value
    ) {
        // Nothing to measure until onGloballyPositioned supplies coordinates. Setting them
        // restarts this effect.
        layoutCoordinatesState.value ?: return@LaunchedEffect
        // Once reported, polling stops. It resumes only when pause, stop or destroy clears the
        // flag, since the flag is a key.
        if (hasReportedExposure.value) return@LaunchedEffect

        // Monitor visibility while lifecycle is at least STARTED and not exposed
        while (
            lifecycleState.value.isAtLeast(Lifecycle.State.STARTED)
            && !hasReportedExposure.value
        ) {
            // Only calculate visibility when not scrolling
            if (!isScrolling) {
                // isScrolling is a key, so it is fixed for one run. While scrolling, the last
                // computed visibility is kept.
                isVisibleState.value = calculateVisibility(
                    view = composeView,
                    thresholdRatio = thresholdRatio,
                    layoutCoordinatesState = layoutCoordinatesState
                )

                if (isCalculateHorizontalVisibility) {
                    // With horizontal checking on, both axes must meet the threshold.
                    isVisibleState.value = isVisibleState.value && calculateHorizontalVisibility(
                        view = composeView,
                        thresholdRatio = thresholdRatio,
                        layoutCoordinatesState = layoutCoordinatesState
                    )
                }

            }

            // Use a shorter interval while scrolling
            val delayMs = if (isScrolling) 50L else 200L
            // Suspension point where cancellation lands when any key changes.
            delay(delayMs)
        }
    }

    // React when visibility or lifecycle changes
    LaunchedEffect(isVisibleState.value, lifecycleState.value) {
        // Cancel previous job if exists
        exposureJob.value?.cancel()
        // Clears the handle so pause, stop or dispose do not cancel a stale job.
        exposureJob.value = null

        if (
            isVisibleState.value
            && lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)
            && !hasReportedExposure.value
        ) {
            // coroutineScope returns only after the launched child finishes. Cancelling this
            // effect when its keys change is what aborts a pending delay.
            exposureJob.value = coroutineScope {
                launch {
                    // Debounce: the content must stay visible and RESUMED for delayMillis. Any
                    // visibility or lifecycle change restarts this effect and drops the wait.
                    delay(delayMillis)
                    // Re-validate conditions after delay (lifecycle may have changed)
                    if (
                        isVisibleState.value
                        && lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)
                        && !hasReportedExposure.value
                    ) {
                        // The callback runs before the flag is set. Setting the flag ends the
                        // polling loop through its key.
                        onExposed()
                        hasReportedExposure.value = true
                    }
                    exposureJob.value = null
                }
            }
        }
    }

    // Monitor lifecycle states
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, exposureKey) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    lifecycleState.value = Lifecycle.State.CREATED
                }

                Lifecycle.Event.ON_START -> {
                    lifecycleState.value = Lifecycle.State.STARTED
                }

                Lifecycle.Event.ON_RESUME -> {
                    lifecycleState.value = Lifecycle.State.RESUMED
                }

                Lifecycle.Event.ON_PAUSE -> {
                    lifecycleState.value = Lifecycle.State.STARTED
                    // Cancel exposure job when paused
                    exposureJob.value?.cancel()
                    exposureJob.value = null
                    // Clearing the flag lets exposure fire again after the screen comes back.
                    hasReportedExposure.value = false
                }

                Lifecycle.Event.ON_STOP -> {
                    lifecycleState.value = Lifecycle.State.STARTED
                    // Cancel exposure job when stopped
                    exposureJob.value?.cancel()
                    exposureJob.value = null
                    hasReportedExposure.value = false
                }

                Lifecycle.Event.ON_DESTROY -> {
                    lifecycleState.value = Lifecycle.State.DESTROYED
                    // Cancel exposure job when destroyed
                    exposureJob.value?.cancel()
                    exposureJob.value = null
                    hasReportedExposure.value = false
                }

                else -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        // Syncs the state with the owner's state at the time this effect is set up.
        lifecycleState.value = lifecycleOwner.lifecycle.currentState

        onDispose {
            // Removing the observer keeps a disposed box from receiving further lifecycle events.
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Cancel exposure job on dispose
            exposureJob.value?.cancel()
        }
    }

    Box(
        modifier = modifier.onGloballyPositioned { coords ->
            layoutCoordinatesState.value = coords
        }
    ) {
        content()
    }
}

/**
 * Calculates whether the content is horizontally visible in the viewport.
 * Returns true if at least [thresholdRatio] of the content width is visible.
 */
private fun calculateHorizontalVisibility(
    view: View,
    thresholdRatio: Float,
    layoutCoordinatesState: MutableState<LayoutCoordinates?>
): Boolean {
    val coords = layoutCoordinatesState.value ?: return false
    if (!coords.isAttached) return false

    val rect = coords.boundsInWindow()
    val viewLocation = IntArray(2)
    view.getLocationInWindow(viewLocation)
    val viewLeft = viewLocation[0].toFloat()
    val viewRight = viewLeft + view.width

    val intersectionLeft = max(rect.left, viewLeft)
    val intersectionRight = min(rect.right, viewRight)
    // Zero when the item and the root view do not overlap.
    val visibleWidth = (intersectionRight - intersectionLeft).coerceAtLeast(0f)

    val itemWidth = coords.size.width.toFloat()
    // A zero-width item counts as not visible and avoids a division by zero.
    val visibleRatio = if (itemWidth > 0f) {
        visibleWidth / itemWidth
    } else {
        0f
    }

    return visibleRatio >= thresholdRatio
}

/**
 * Calculates whether the content is vertically visible in the viewport.
 * Returns true if at least [thresholdRatio] of the content height is visible.
 */
private fun calculateVisibility(
    view: View,
    thresholdRatio: Float,
    layoutCoordinatesState: MutableState<LayoutCoordinates?>
): Boolean {
    val coords = layoutCoordinatesState.value ?: return false
    if (!coords.isAttached) return false

    val rect = coords.boundsInWindow()
    val viewLocation = IntArray(2)
    view.getLocationInWindow(viewLocation)
    val viewTop = viewLocation[1].toFloat()
    val viewBottom = viewTop + view.height

    val intersectionTop = max(rect.top, viewTop)
    val intersectionBottom = min(rect.bottom, viewBottom)
    val visibleHeight = (intersectionBottom - intersectionTop).coerceAtLeast(0f)

    val itemHeight = coords.size.height.toFloat()
    // Example: with a 300px item and 210px overlap the ratio is 0.7, which passes 2/3. With 180px
    // it is 0.6, which fails.
    val visibleRatio = if (itemHeight > 0f) {
        visibleHeight / itemHeight
    } else {
        0f
    }

    return visibleRatio >= thresholdRatio
}
