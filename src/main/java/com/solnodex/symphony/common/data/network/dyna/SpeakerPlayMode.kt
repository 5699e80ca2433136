/*
 * Holds a speaker's repeat and shuffle options, parses them from the player's mode string, and
 * writes them back as a JSON request body. Every string that toRequestString writes parses back to
 * the same options.
 */
package com.solnodex.symphony.common.data.network.dyna

data class SpeakerPlayMode(val repeatOptions: RepeatOptions, val shuffleOptions: ShuffleOptions) {

    /**
     * Parses by substring, so "shuffleRepeatAll" sets both options.
     */
    constructor(playerPlayMode: String) : this(
        repeatOptions = playerPlayMode.toRepeatOptions(),
        shuffleOptions = playerPlayMode.toShuffleOptions()
    )

    /**
     * For example, no shuffle with REPEAT_ALL builds "RepeatAll" and is sent as "repeatAll".
     * Shuffle with no repeat gives "shuffle", and neither option gives "normal".
     */
    fun toRequestString(): String {
        val sb = StringBuilder()
        if (shuffleOptions == ShuffleOptions.SHUFFLE) {
            sb.append("shuffle")
        }
        when (repeatOptions) {
            RepeatOptions.REPEAT_ONE -> {
                sb.append("RepeatOne")
            }
            RepeatOptions.REPEAT_ALL -> {
                sb.append("RepeatAll")
            }
            else -> {
            }
        }
        if (sb.isEmpty()) {
            sb.append("normal")
        }
        // The mode string starts lower-case when there is no shuffle prefix
        if (sb.first() == 'R') {
            sb.setCharAt(0, 'r')
        }
        // The mode is wrapped in a JSON object that also carries a fixed type field.
        return "{\"playerPlayMode\":\"$sb\",\"type\":\"playerPlayMode\"}"
    }
}

private fun String.toRepeatOptions(): RepeatOptions {
    return when {
        // Repeat matching ignores case, so "repeatOne" and "shuffleRepeatOne" both match.
        this.contains("RepeatOne", ignoreCase = true) -> RepeatOptions.REPEAT_ONE
        this.contains("RepeatAll", ignoreCase = true) -> RepeatOptions.REPEAT_ALL
        else -> RepeatOptions.NO_REPEAT
    }
}

private fun String.toShuffleOptions(): ShuffleOptions {
    return when {
        // Unlike the repeat checks, this match is case-sensitive, so "Shuffle" gives NO_SHUFFLE.
        this.contains("shuffle") -> ShuffleOptions.SHUFFLE
        else -> ShuffleOptions.NO_SHUFFLE
    }
}
