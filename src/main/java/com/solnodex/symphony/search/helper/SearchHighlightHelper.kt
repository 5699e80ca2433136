/*
 * Colors every case-insensitive occurrence of a keyword in a text with the brand color by adding
 * spans to a SpannableString copy.
 */
package com.solnodex.symphony.search.helper

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.solnodex.common.ui.R
import splitties.init.appCtx

object SearchHighlightHelper {

    /**
     * 将文本中的关键字高亮（品牌色）
     * @param text 原始文本
     * @param keyword 搜索关键字
     */
    fun getHighlightedText(text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)
        // The empty-keyword guard is needed because indexOf of an empty string returns startIndex,
        // so the loop would never end.
        if (text.isEmpty() || keyword.isEmpty()) return spannableString

        // Matching compares char by char ignoring case, so indexes stay those of text.
        var startIndex = 0

        while (true) {
            val index = text.indexOf(keyword, startIndex, ignoreCase = true)
            if (index == -1) break

            val endIndex = index + keyword.length
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(appCtx, R.color.dyna_brand1)),
                index,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Searching resumes after each match, so matches never overlap: in "aaa" with keyword
            // "aa", only 0..2 is colored.
            startIndex = endIndex
        }
        return spannableString
    }
}
