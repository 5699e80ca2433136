package com.solnodex.symphony.common.utils.extensions

/** Click debounce type enum */
enum class ClickDebounceType(val delay: Long) {
    /** Common click debounce delay 300ms */
    COMMON(300),
    /** Speaker play click debounce delay 500ms */
    SPEAKER_PLAY(500),
    /** Local play click debounce delay 500ms */
    LOCAL_PLAY(500)
}
