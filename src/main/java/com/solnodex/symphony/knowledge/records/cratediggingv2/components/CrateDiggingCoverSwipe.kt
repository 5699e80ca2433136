/*
 * Decides how a dragged record cover settles when the user lets go, based on the downward pull,
 * the upward swipe distance and the current index into the record summary list. A long downward
 * pull can do one of four things: bounce back at the end of the list in main-page mode, reload the
 * crate, navigate away, or hand off to coverDragJobs. A long upward swipe runs the cover exit and
 * the backward record cascade at the same time. A short downward pull only springs back. The
 * helpers read and write the same Compose states that are passed in here.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Settles the cover after a drag ends; the animating flag and upward distance are always reset.
internal suspend fun handleCoverSwipeRelease(
    dragThreshold: Float,
    mainPageMode: Boolean,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    onDragCoverSuccess: () -> Unit,
    haptic: HapticFeedback,
    containerHeight: Float,
    viewModel: CrateDiggingV2ViewModel,
    onSwipeToNavigate: (() -> Unit)?,
    upwardSwipeThreshold: Float,
    dragOffset: MutableFloatState,
    currentStartIndex: MutableIntState,
    recordSummary: MutableState<List<RecordEntity>>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    entityId: String,
    preloadedIndexes: MutableSet<Int>,
    upwardSwipeDistance: MutableFloatState,
    isAnimating: MutableState<Boolean>,
) {
    try {
        when {
            // A positive dragOffset means a downward pull, and this branch is checked first, so a
            // long downward pull wins over any upward distance recorded during the same gesture.
            dragOffset.floatValue > dragThreshold -> {
                // Main-page mode treats any index at or past size minus 1 as the end. For example,
                // with 5 records and an index of 4 the cover bounces back.
                if (
                    mainPageMode &&
                    currentStartIndex.intValue >= recordSummary.value.size - 1
                ) {
                    // The cover springs to the negated offset, then both the state and the
                    // animatable snap to 0 so the next drag starts at rest. The return skips the
                    // success callback and haptic, but the finally block still runs.
                    dragOffsetAnimatable.animateTo(
                        targetValue = -dragOffset.floatValue,
                        animationSpec = spring(),
                    )
                    dragOffset.floatValue = 0f
                    dragOffsetAnimatable.snapTo(0f)
                    return
                }
                onDragCoverSuccess()
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                when {
                    // In main-page mode the earlier check has already returned for every index at
                    // or past size minus 1, so this case is only reached outside main-page mode.
                    currentStartIndex.intValue == recordSummary.value.size -> {
                        dragOffsetAnimatable.animateTo(
                            targetValue = containerHeight,
                            animationSpec = tween(300),
                        )
                        dragOffsetAnimatable.snapTo(0f)
                        dragOffset.floatValue = 0f
                        viewModel.reloadSelectedCrate()
                    }

                    // Index 2 gets here only when the list holds more than 3 records. Unlike the
                    // reload case, the offset is left at containerHeight and is not reset.
                    mainPageMode &&
                        currentStartIndex.intValue == 2 &&
                        onSwipeToNavigate != null -> {
                        dragOffsetAnimatable.animateTo(
                            targetValue = containerHeight,
                            animationSpec = tween(100),
                        )
                        onSwipeToNavigate.invoke()
                    }

                    else -> {
                        // coroutineScope suspends until any child launched inside this block
                        // finishes, so the finally block waits for that work.
                        coroutineScope {
                            coverDragJobs(
                                dragOffsetAnimatable = dragOffsetAnimatable,
                                containerHeight = containerHeight,
                                recordAnimatables = recordAnimatables,
                                lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                                scope = scope,
                                viewModel = viewModel,
                                entityId = entityId,
                                preloadedIndexes = preloadedIndexes,
                                recordSummaryState = recordSummary,
                                currentStartIndexState = currentStartIndex,
                                dragOffsetState = dragOffset,
                            )
                        }
                    }
                }
            }

            // An index greater than 0 is required so a backward step never goes below the first
            // record.
            upwardSwipeDistance.floatValue > upwardSwipeThreshold &&
                currentStartIndex.intValue > 0 -> {
                onDragCoverSuccess()
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                coroutineScope {
                    // The exit slide and the backward cascade run at the same time. The joins hold
                    // this function until both have finished.
                    val exitJob = launch {
                        slideCoverOut(dragOffsetAnimatable)
                    }
                    val cascadeJob = launch {
                        cascadeRecordsBackward(
                            recordAnimatables,
                            lastRecordAlphaAnimatable,
                            scope,
                            dragOffsetAnimatable,
                            viewModel,
                            entityId,
                            recordSummary,
                            currentStartIndex,
                        )
                    }
                    exitJob.join()
                    cascadeJob.join()
                }
            }

            // A pull that stays under the threshold springs back to the negated offset. The
            // dragOffset state itself is not reset here.
            dragOffset.floatValue > 0 -> {
                dragOffsetAnimatable.animateTo(
                    targetValue = -dragOffset.floatValue,
                    animationSpec = spring(),
                )
            }
        }
    } finally {
        // This reset also runs after the early return and on cancellation, so a later gesture
        // never sees a stale animating flag or leftover upward distance.
        isAnimating.value = false
        upwardSwipeDistance.floatValue = 0f
    }
}
