/*
 * Turns a Material Slider's value and touch listeners into one callback that also reports whether
 * a drag is in progress, through a local flag both listeners capture.
 */
package com.solnodex.infra.tool.extensions

import com.google.android.material.slider.Slider

inline fun Slider.onValueChange(
    crossinline callback: (Slider, value: Float, fromUser: Boolean, isSeeking: Boolean) -> Unit
) {
    // True only between touch start and stop, so value changes in between report isSeeking as
    // true.
    var isSeeking = false
    this.addOnChangeListener { slider, value, fromUser ->
        callback(slider, value, fromUser, isSeeking)
    }
    this.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) {
            isSeeking = true
            callback(slider, value, true, true)
        }

        override fun onStopTrackingTouch(slider: Slider) {
            isSeeking = false
            callback(slider, value, true, false)
        }
    })
}
