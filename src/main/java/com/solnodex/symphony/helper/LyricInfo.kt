/*
 * Pairs the current and next lyric lines with bold and gray styling flags for the first line.
 */
package com.solnodex.symphony.helper

data class LyricInfo(
    val currentLyric: String?,
    val nextLyric: String?,
    val firstLineBold: Boolean = true,
    val firstLineGray: Boolean = false,
) {
    companion object {
        val LOADING_LYRIC = LyricInfo("", "")
    }
}
