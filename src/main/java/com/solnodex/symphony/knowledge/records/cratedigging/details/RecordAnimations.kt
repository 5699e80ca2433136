/*
 * Holds one record's enter-animation state: a started flag, an alpha that starts at 0 and a
 * vertical offset that starts at -10.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable

class RecordAnimations {
    var isStarted: Boolean = false
    val alpha = Animatable(0f)
    val offsetY = Animatable(-10f)

}
