/*
 * Turns device rotation angles into a ContainerOrientation, published as a StateFlow that starts
 * at DEFAULT. Updates arrive only while the listener is enabled.
 */
package com.solnodex.symphony.web

import android.view.OrientationEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import splitties.init.appCtx

internal class ScreenOrientationListener : OrientationEventListener(appCtx) {
    private val _orientationState = MutableStateFlow(ContainerOrientation.DEFAULT)
    val orientationState: StateFlow<ContainerOrientation> = _orientationState.asStateFlow()

    override fun onOrientationChanged(orientation: Int) {
        // Angles from 10 to 350 change the state only inside 81 to 99 or 261 to 279; any other
        // angle in that span keeps the last value. Angles outside it, including -1 for an unknown
        // orientation, give DEFAULT. For example, 90 gives RIGHT_LANDSCAPE and 45 keeps the
        // previous state.
        if (orientation <= 350 && orientation >= 10) {
            if (orientation in 81..99) {
                _orientationState.value = ContainerOrientation.RIGHT_LANDSCAPE
            } else if (orientation in 261..279) {
                _orientationState.value = ContainerOrientation.LEFT_LANDSCAPE
            }
        } else {
            _orientationState.value = ContainerOrientation.DEFAULT // 竖屏
        }
    }
}
