package com.solnodex.symphony.common.data.network.dyna

/**
 * The three play modes the app offers for a speaker. The speaker reports its mode as a
 * "playerPlayMode" string such as "repeatAll", "repeatOne" or "shuffleRepeatAll".
 */
enum class PlayerPlayMode(val repeatOptions: RepeatOptions, val shuffleOptions: ShuffleOptions) {
    REPEAT_ALL(RepeatOptions.REPEAT_ALL, ShuffleOptions.NO_SHUFFLE),
    REPEAT_ONE(RepeatOptions.REPEAT_ONE, ShuffleOptions.NO_SHUFFLE),
    RANDOM(RepeatOptions.REPEAT_ALL, ShuffleOptions.SHUFFLE);

    /** The setPlayMode body, as SpeakerPlayMode builds it. */
    fun toRequestString(): String = SpeakerPlayMode(repeatOptions, shuffleOptions).toRequestString()

    companion object {
        /**
         * Shuffle wins over repeat; a mode with neither ("normal") counts as REPEAT_ALL.
         */
        fun parsePlayerPlayMode(mode: String): PlayerPlayMode = when {
            mode.toShuffleOptions() == ShuffleOptions.SHUFFLE -> RANDOM
            mode.toRepeatOptions() == RepeatOptions.REPEAT_ONE -> REPEAT_ONE
            else -> REPEAT_ALL
        }
    }
}

private fun String.toRepeatOptions(): RepeatOptions {
    return when {
        // Checked before RepeatAll, so a mode naming both maps to REPEAT_ONE; case is ignored.
        this.contains("RepeatOne", true) -> RepeatOptions.REPEAT_ONE
        this.contains("RepeatAll", true) -> RepeatOptions.REPEAT_ALL
        else -> RepeatOptions.NO_REPEAT
    }
}

private fun String.toShuffleOptions(): ShuffleOptions {
    return if (this.contains("shuffle", true)) {
        ShuffleOptions.SHUFFLE
    } else {
        ShuffleOptions.NO_SHUFFLE
    }
}
