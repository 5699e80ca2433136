/*
 * Maps raw integer input-source codes to named sources with descriptions.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class SpeakerInputSource(val rawInt: Int, val desc: String) {
    BLUETOOTH(Integer.MIN_VALUE, "蓝牙"),
    S810(0, "Wi-Fi"),
    OPTICAL(2, "光纤"),
    HDMI(5, "HDMI"),
    ;

    companion object {
        /**
         * An unmatched code, such as 7, falls back to S810, so parse never returns null.
         */
        fun parse(value: Int) = entries.firstOrNull { it.rawInt == value } ?: S810
    }
}
