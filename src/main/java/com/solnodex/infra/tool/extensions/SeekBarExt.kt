package com.solnodex.infra.tool.extensions

import android.widget.SeekBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Observes SeekBar progress changes and exposes whether progress is changing.
 *
 * The callback signature is:
 * `block(progress, fromUser, isSeeking)`
 *
 * - `fromUser`: true when change comes from user interaction
 * - `isSeeking`: true while dragging (between touch down and up)
 */
inline fun SeekBar.onProgressChange(
    crossinline block: (progress: Int, fromUser: Boolean, isSeeking: Boolean) -> Unit
) {
    var isSeeking = false
    // This replaces any listener set earlier, since a SeekBar holds only one.
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            block(progress, fromUser, isSeeking)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Reports isSeeking=true before the flag flips. Changes during the drag then see true.
            block(progress, true, true)
            isSeeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Reports the final progress as not seeking before the flag is cleared.
            block(progress, true, false)
            isSeeking = false
            // Keep consistent click tracking
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
        }
    })
}
