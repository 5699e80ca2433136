/*
 * Plays a record's enter animation as a suspend function that takes a scope. It launches two
 * springs at once in the caller's scope, one fading alpha to 1 and one moving offsetY to 0.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecordAnimationsStarter(private val anim: RecordAnimations) : suspend (CoroutineScope) -> Unit {
    /**
     * Both launches return at once, so invoke ends before either spring settles, and it leaves
     * isStarted unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Enter animation
        // Animate alpha and offsetY
        scope.launch {
            anim.alpha.animateTo(
                1f,
                spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 170f)
            )
        }
        scope.launch {
            anim.offsetY.animateTo(
                0f,
                spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 170f)
            )
        }
    }
}
