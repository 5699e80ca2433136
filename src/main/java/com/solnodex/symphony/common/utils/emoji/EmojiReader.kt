package com.solnodex.symphony.common.utils.emoji

/**
 * Splits text into user-visible nodes: an emoji with its modifiers, joiners, variation selectors,
 * keycaps and tags, a flag (two regional indicators), or one plain code point.
 */
object EmojiReader {

    /**
     * @param startIndex char index of the node in the text
     * @param length number of chars
     * @param codePoint the code points of the node
     */
    class Node(val startIndex: Int, val length: Int, val codePoint: List<Int>, val isEmoji: Boolean)

    private const val ZWJ = 0x200D
    private const val KEYCAP = 0x20E3

    private fun isVariationSelector(cp: Int) = cp == 0xFE0E || cp == 0xFE0F
    private fun isSkinTone(cp: Int) = cp in 0x1F3FB..0x1F3FF
    private fun isTag(cp: Int) = cp in 0xE0020..0xE007F
    private fun isRegionalIndicator(cp: Int) = cp in 0x1F1E6..0x1F1FF

    private fun isEmojiBase(cp: Int) = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF ||
        cp in 0x2300..0x23FF || cp in 0x2B00..0x2BFF || cp == 0x00A9 || cp == 0x00AE ||
        cp in 0x2190..0x21FF || cp == 0x203C || cp == 0x2049 || cp == 0x3030 || cp == 0x303D

    fun analyzeText(text: CharSequence): List<Node> {
        val nodes = mutableListOf<Node>()
        var i = 0
        while (i < text.length) {
            val start = i
            val cps = mutableListOf<Int>()
            var cp = Character.codePointAt(text, i)
            cps.add(cp)
            i += Character.charCount(cp)
            var emoji = isEmojiBase(cp)
            if (isRegionalIndicator(cp) && i < text.length && isRegionalIndicator(Character.codePointAt(text, i))) {
                cp = Character.codePointAt(text, i)
                cps.add(cp)
                i += Character.charCount(cp)
                emoji = true
            } else {
                while (i < text.length) {
                    val next = Character.codePointAt(text, i)
                    if (isVariationSelector(next) || isSkinTone(next) || next == KEYCAP || isTag(next)) {
                        if (next == 0xFE0F || next == KEYCAP) emoji = true
                        cps.add(next)
                        i += Character.charCount(next)
                    } else if (next == ZWJ && i + 1 < text.length) {
                        // A joiner takes the following code point into the same node.
                        cps.add(next)
                        i += Character.charCount(next)
                        val joined = Character.codePointAt(text, i)
                        cps.add(joined)
                        i += Character.charCount(joined)
                        emoji = true
                    } else {
                        break
                    }
                }
            }
            nodes.add(Node(start, i - start, cps, emoji))
        }
        return nodes
    }

    /**
     * The text from start that covers the first count nodes beginning at or after start.
     */
    fun subSequence(text: CharSequence, start: Int, count: Int): CharSequence {
        val nodes = analyzeText(text).filter { it.startIndex >= start }.take(count)
        val end = nodes.lastOrNull()?.let { it.startIndex + it.length } ?: start
        return text.subSequence(start, end)
    }
}
