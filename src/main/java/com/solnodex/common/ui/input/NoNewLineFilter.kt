/*
 * Drops any inserted text that contains a line feed or carriage return, so the field it is
 * attached to stays on one line.
 */
package com.solnodex.common.ui.input

import android.text.InputFilter
import android.text.Spanned

/**
 * 过滤不能存在新行的input
 */
class NoNewLineFilter : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source?.contains('\n') == true || source?.contains('\r') == true) {
            // An empty result discards the whole insertion: pasting "a\nb" inserts nothing.
            // Returning null keeps the source as typed.
            return ""
        }
        return null
    }
}
