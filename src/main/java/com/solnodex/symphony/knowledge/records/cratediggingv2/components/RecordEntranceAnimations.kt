/*
 * Plays a record's entrance by springing its alpha up to 1 and its vertical offset back to 0.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchRecordEntranceAnimations(anim: RecordAnimationState) {
    // Two separate launches run both springs in parallel, and the function returns without waiting
    // for either.
    launch {
        anim.alpha.animateTo(
            1f,
            spring(dampingRatio = 0.5f, stiffness = 170f)
        )
    }
    launch {
        anim.offsetY.animateTo(
            0f,
            spring(dampingRatio = 0.5f, stiffness = 170f)
        )
    }
}
