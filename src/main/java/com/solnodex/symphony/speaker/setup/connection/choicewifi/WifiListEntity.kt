/*
 * Holds one Wi-Fi network row for a selection list, pairing the source scan entry with a mutable
 * signal level and band flags.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi

import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.helper.WifiEncryptType

internal data class WifiListEntity(
    val ssid: String,
    val encryptionType: WifiEncryptType,
    val sourceEntity: FoundWifiEntity,
    var level: Int,
    var has24G: Boolean = false,
    var has5G: Boolean = false,
) {

    // Maps the signal level to a 0..4 bar indicator
    val wifiShowLevel: Int
        get() {
            // Thresholds are checked from strongest down, so the first match wins; e.g. level -75
            // fails -69 but passes -80, giving 2 bars.
            if (this.level >= -50) {
                return 4
            } else if (this.level >= -69) {
                return 3
            } else if (this.level >= -80) {
                return 2
            } else if (this.level >= -90) {
                return 1
            }
            return 0
        }
    val isEncrypted: Boolean
        get() = encryptionType.isEncrypted
}
