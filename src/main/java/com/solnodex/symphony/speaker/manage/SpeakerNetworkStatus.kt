/*
 * Turns a speaker's network info response into one of three connection states: Wi-Fi, Ethernet or
 * none. The wireless interface is checked before the wired one, so a speaker with both interfaces
 * up reports Wi-Fi. The Wifi state carries the SSID, a 0–4 signal level and an encryption flag.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.NetworkInfoResponse
import com.solnodex.symphony.common.data.network.dyna.NetworkWirelessResponse

sealed class SpeakerNetworkStatus {
    data object None : SpeakerNetworkStatus() {
        override fun toString(): String {
            return "None"
        }
    }

    data object Ethernet : SpeakerNetworkStatus() {
        override fun toString(): String {
            return "Ethernet"
        }
    }

    data class Wifi(
        val ssid: String,
        val signalLevel: Int,
        val isEncrypted: Boolean
    ) : SpeakerNetworkStatus()

    companion object {
        fun parseNetworkStatus(networkInfo: NetworkInfoResponse): SpeakerNetworkStatus {
            val wireless = networkInfo.networkInfo.wireless
            return if (wireless.state == "up") {
                // connect Wifi
                wireless.encryption
                // A null SSID becomes an empty string. Encryption counts as on only when the value
                // is non-null, non-empty and not "none".
                Wifi(
                    ssid = wireless.ssid ?: "",
                    signalLevel = getWifiLevel(wireless.signalLevel),
                    isEncrypted = !wireless.encryption.isNullOrEmpty() && wireless.encryption != "none"
                )
            } else if (networkInfo.networkInfo.wired.state == "up") {
                // connect LAN
                Ethernet
            } else {
                None
            }
        }

        // Maps the signal strength in dBm to a level from 0 to 4
        private fun getWifiLevel(signalLevel: Int?): Int {
            // Branches are tested top down, so each threshold is a lower bound. For example, -65
            // dBm gives 3, -85 gives 1 and -95 gives 0.
            return when {
                signalLevel == null -> 0
                signalLevel >= -50 -> 4
                signalLevel >= -69 -> 3
                signalLevel >= -80 -> 2
                signalLevel >= -90 -> 1
                else -> 0
            }
        }
    }
}
