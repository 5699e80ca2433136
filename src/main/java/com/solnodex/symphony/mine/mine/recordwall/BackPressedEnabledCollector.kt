package com.solnodex.symphony.mine.mine.recordwall

import androidx.activity.OnBackPressedCallback

// Updates the back pressed callback's enabled state with each received boolean
internal class BackPressedEnabledCollector(
    private val callback: OnBackPressedCallback?
) {
    suspend fun emit(it: Boolean) {
        // With a null callback, every emit does nothing.
        callback?.isEnabled = it
    }
}
