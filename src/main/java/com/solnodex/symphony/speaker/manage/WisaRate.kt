/*
 * Maps a numeric WiSA rate setting to one of two rates. 0 gives 48 kHz; every other value,
 * including negatives, gives 96 kHz.
 */
package com.solnodex.symphony.speaker.manage

sealed class WisaRate {
    data object Rate48Khz : WisaRate() {
        override fun toString(): String {
            return "Rate48Khz"
        }
    }

    data object Rate96Khz : WisaRate() {
        override fun toString(): String {
            return "Rate96Khz"
        }
    }

    companion object {
        fun parseWisaRate(value: Int): WisaRate {
            return if (value == 0) {
                Rate48Khz
            } else {
                Rate96Khz
            }
        }
    }
}
