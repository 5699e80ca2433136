/*
 * Replaces the SeekBar's listener with one block fed by all three callbacks, plus a flag that is
 * true while the user drags.
 */
package com.solnodex.symphony.common.utils.extensions

import android.widget.SeekBar

fun SeekBar.onProgressChange(block: (progress: Int, fromUser: Boolean, seeking: Boolean) -> Unit) {
    var isSeeking = false
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            block(progress, fromUser, isSeeking)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // Runs before the flag is set, so this call passes true explicitly, and later drag
            // progress reads the flag.
            block(this@onProgressChange.progress, true, true)
            isSeeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            block(this@onProgressChange.progress, true, false)
            isSeeking = false
        }
    })
}
