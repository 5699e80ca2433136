/*
 * InputFilter that caps text at max weighted characters. Each emoji node from EmojiReader counts
 * as two, as does each single code point in 19968..40869, and anything else counts as one. filter
 * subtracts the weight of the text being replaced to find what is left. It then rejects the
 * source, accepts it whole, or cuts it down to the nodes that fit.
 */
package com.solnodex.symphony.mine.account

import android.text.InputFilter
import android.text.Spanned
import com.solnodex.symphony.common.utils.emoji.EmojiReader

private class CustomLengthFilter(private val max: Int) : InputFilter {

    // Emoji and common CJK ideographs count as two characters
    private fun getCharacterCount(node: EmojiReader.Node) = if (node.isEmoji) {
        2
    } else node.codePoint.singleOrNull()?.let {
        if (it in 19968..40869)
            2
        else
            1
    } ?: 1

    private fun getCharacterCount(text: CharSequence): Int = EmojiReader.analyzeText(text).map {
        getCharacterCount(it)
    }.sum()

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val destNodes = EmojiReader.analyzeText(dest)
        val destCount = getCharacterCount(dest)
        val sourceNodes = EmojiReader.analyzeText(source)
        val sourceCount = getCharacterCount(source)

        var count = dend - dstart
        var i = 0
        while (count > 0) {
            count -= getCharacterCount(destNodes[i])
            i += 1
        }
        val remaining = max - (destCount - i)

        // An empty string rejects the insert, while null keeps the source unchanged.
        if (remaining <= 0) {
            return ""
        } else if (remaining >= sourceCount) {
            return null
        }
        count = start + remaining
        i = 0
        // Takes source nodes while their running weight fits and stops before the first node that
        // would overshoot. For example, with count 3 and nodes weighted 2 and 2, the first node
        // brings count to 1. The second node's weight of 2 is more than 1, so the cut ends after
        // index 1.
        while (count > 0) {
            val ccount = getCharacterCount(sourceNodes[i])
            if (ccount > count)
                return EmojiReader.subSequence(source, start, i)
            count -= ccount
            i += 1
        }
        return EmojiReader.subSequence(source, start, i)
    }
}
