package com.solnodex.symphony.common.utils.transition

import coil3.transition.Transition

/**
 * Crossfade between the previous and the new image, for ImageLoader and ImageRequest
 * transitionFactory: Coil's crossfade with the given duration.
 */
object CrossfadeTransition {

    class Factory(durationMillis: Int) : Transition.Factory by coil3.transition.CrossfadeTransition.Factory(durationMillis)
}
