/*
 * Maps the speaker's textual WiSA state onto a closed set of singleton statuses, so callers can
 * branch exhaustively with `when`.
 */
package com.solnodex.symphony.speaker.manage

sealed class WisaStatus {
    data object Connected : WisaStatus()
    data object Disconnected : WisaStatus()
    data object Pairing : WisaStatus()
    data object Unknown : WisaStatus()
    data object Updating : WisaStatus()
    data object Resetting : WisaStatus()

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Connected" or any unlisted value becomes
         * Unknown.
         */
        fun parseWisaState(state: String): WisaStatus {
            return when (state) {
                "disconnected" -> Disconnected
                "pairing" -> Pairing
                "connected" -> Connected
                "updating" -> Updating
                "resetting" -> Resetting
                else -> Unknown
            }
        }
    }
}
