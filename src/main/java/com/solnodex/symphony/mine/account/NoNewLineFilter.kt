/*
 * Input filter that blocks any insertion containing a line feed or carriage return; returning null
 * keeps the text as typed.
 */
package com.solnodex.symphony.mine.account

import android.text.InputFilter
import android.text.Spanned

class NoNewLineFilter : InputFilter {
    /**
     * The whole inserted chunk is dropped, so pasting "ab\ncd" adds nothing.
     */
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 检查 source 是否包含 \n 或 \r
        return if (source?.contains('\n') == true || source?.contains('\r') == true) {
            "" // 如果包含换行符，返回空字符串阻止输入
        } else {
            null // 否则允许输入
        }
    }
}
