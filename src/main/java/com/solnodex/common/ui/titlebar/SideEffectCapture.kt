/*
 * Runs after composition to snapshot the constraints declared in the ConstraintLayout scope as a
 * RawConstraintSet. The first snapshot seeds both start and end states, and each later one is
 * offered to the channel instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.common.ui.titlebar

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class SideEffectCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        // Cloning keeps the snapshot independent of the container, which TitleBarContent resets
        // and refills on each composition.
        val constraintSet = RawConstraintSet(scope.containerObject.clone())
        // The first snapshot initializes both states; later ones are sent through the channel
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            end.value = start.value
        } else {
            // trySend never suspends, so a value the channel cannot accept is dropped rather than
            // blocking composition.
            channel.trySend(constraintSet)
        }
    }
}
