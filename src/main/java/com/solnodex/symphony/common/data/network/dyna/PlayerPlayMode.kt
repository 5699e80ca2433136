package com.solnodex.symphony.common.data.network.dyna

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
