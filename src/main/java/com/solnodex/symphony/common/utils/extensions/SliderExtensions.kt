/*
 * Merges a Slider's value changes and touch start and stop into one callback, with a per-call flag
 * that is true during a drag.
 */
package com.solnodex.symphony.common.utils.extensions

import com.google.android.material.slider.Slider

fun Slider.onValueChange(callback: (slider: Slider, value: Float, formUser: Boolean, seeking: Boolean) -> Unit) {
    var isSeeking = false
    this.addOnChangeListener { slider, value, fromUser ->
        callback(slider, value, fromUser, isSeeking)
    }
    this.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) {
            // Listeners are added, not replaced, so calling this twice fires both callbacks.
            isSeeking = true
            callback(slider, this@onValueChange.value, true, true)
        }

        override fun onStopTrackingTouch(slider: Slider) {
            isSeeking = false
            callback(slider, this@onValueChange.value, true, false)
        }
    })
}
