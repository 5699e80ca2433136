/*
 * Settles the record stack when a drag ends, choosing one of three outcomes. A drag offset past
 * dragThreshold flips forward through runCoverDragRelease, or reloads the crate once every record
 * has been shown. An upward swipe past upwardSwipeThreshold steps back through
 * cascadeRecordsBackward while the cover eases to -50, but only after the first page. Any other
 * release springs the cover back. Each branch suspends until its animations finish, then the
 * shared gesture flags are reset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private suspend fun handleDragRelease(
    dragThreshold: Float,
    viewModel: CrateDiggingDetailsViewModel,
    haptic: HapticFeedback,
    recordSummary: List<RecordEntity>,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerHeight: Float,
    upwardSwipeThreshold: Float,
    dragOffset: MutableFloatState,
    currentStartIndex: MutableIntState,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    preloadedIndexes: MutableSet<Int>,
    upwardSwipeDistance: MutableFloatState,
    isAnimating: MutableState<Boolean>,
    hasDraggedOnce: MutableState<Boolean>,
) {
    // The finally block clears the gesture state even if an animation is cancelled or throws, so a
    // cut-short release does not leave isAnimating stuck at true.
    try {
        if (dragOffset.floatValue > dragThreshold) {
            viewModel.trackButtonClick("翻阅唱片")
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // When currentStartIndex equals recordSummary.size, every record has been flipped, so
            // the cover slides out by containerHeight and the crate reloads. The return skips the
            // forward cascade.
            if (currentStartIndex.intValue == recordSummary.size){
                // 到底了
                dragOffsetAnimatable.animateTo(containerHeight, animationSpec = tween(300))
                // Snapping back to 0 after the slide-out leaves the cover at rest for the reloaded
                // records.
                dragOffsetAnimatable.snapTo(0f)
                dragOffset.floatValue = 0f
                viewModel.reloadSelectedCrate()
                return
            }
            // coroutineScope suspends until the launched flip finishes, so the finally block runs
            // only after runCoverDragRelease completes.
            coroutineScope {
                launch {
                    runCoverDragRelease(
                        dragOffsetAnimatable,
                        containerHeight,
                        recordSummary,
                        recordAnimatables,
                        lastRecordAlphaAnimatable,
                        scope,
                        preloadedIndexes,
                        currentStartIndex,
                        dragOffset
                    )
                }
            }
        } else if (upwardSwipeDistance.floatValue > upwardSwipeThreshold && currentStartIndex.intValue > 0) {
            // 不是第一页
            viewModel.trackButtonClick("翻阅唱片")
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // The exit slide and the backward cascade run side by side. For example, the cover
            // moves to -50 over 300 ms while earlier records cascade back in.
            coroutineScope {
                val exitJob = launch {
                    dragOffsetAnimatable.animateTo(-50f, animationSpec = tween(300))
                }
                val cascadeJob =  launch {
                    cascadeRecordsBackward(
                        recordSummary = recordSummary,
                        recordAnimatables = recordAnimatables,
                        lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                        scope = scope,
                        dragOffsetAnimatable = dragOffsetAnimatable,
                        currentStartIndex = currentStartIndex,
                    )
                }
                exitJob.join()
                cascadeJob.join()
            }
        }else {
            // A release with offset 120 springs the animatable to -120, then both the state and
            // the animatable are zeroed. A zero or negative offset is left as is.
            if (dragOffset.floatValue > 0f) {
                dragOffsetAnimatable.animateTo(-dragOffset.floatValue,animationSpec = spring())
                dragOffset.floatValue = 0f
                dragOffsetAnimatable.snapTo(0f)
            }
        }
    } finally {
        isAnimating.value = false
        hasDraggedOnce.value = false
        upwardSwipeDistance.floatValue = 0f
    }
}
