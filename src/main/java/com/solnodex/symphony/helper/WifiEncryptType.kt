/*
 * Classifies a Wi-Fi capabilities string such as "[WPA2-PSK-CCMP][ESS]" into an encryption type.
 * The type then gives an auth method label, whether Codi supports it, and whether it is encrypted.
 */
package com.solnodex.symphony.helper

enum class WifiEncryptType {
    WEP,
    WPA_PSK,
    WPA2_PSK,
    WPA3_PSK,
    WPA3_SAE,
    WPA2_EAP,
    WPA_EAP,
    OPEN,
    UNKNOWN;

    /**
     * Groups the types by method; UNKNOWN yields an empty string.
     */
    val authMethod: String
        get() {
            return when (this) {
                WEP -> "WEP"
                WPA_PSK,
                WPA2_PSK,
                WPA3_PSK -> "PSK"

                WPA3_SAE -> "SAE"
                WPA2_EAP,
                WPA_EAP -> "EAP"

                OPEN -> "OPEN"
                UNKNOWN -> ""
            }
        }

    /**
     * False for UNKNOWN and for both EAP types.
     */
    val isCodiSupport: Boolean
        get() = this != UNKNOWN && this != WPA_EAP && this != WPA2_EAP

    /**
     * UNKNOWN also counts as encrypted here.
     */
    val isEncrypted: Boolean
        get() = this != OPEN

    companion object {
        /**
         * Checks run in order, so "WEP" wins over everything else and "PSK" wins over "SAE". A
         * string holding "PSK" but none of the three exact PSK tokens becomes UNKNOWN.
         */
        fun createFromCapabilities(capabilities: String): WifiEncryptType {
            return when {
                capabilities.contains("WEP") -> WEP

                capabilities.contains("PSK") -> when {
                    capabilities.contains("WPA2-PSK") -> WPA2_PSK
                    capabilities.contains("WPA-PSK") -> WPA_PSK
                    capabilities.contains("WPA3-PSK") -> WPA3_PSK
                    else -> UNKNOWN
                }

                capabilities.contains("SAE") -> WPA3_SAE

                capabilities.contains("EAP") -> when {
                    capabilities.contains("WPA2-EAP") -> WPA2_EAP
                    capabilities.contains("WPA-EAP") -> WPA_EAP
                    else -> UNKNOWN
                }

                // Open networks report nothing but "[ESS]"
                capabilities.contains("[ESS]") -> when (capabilities.length) {
                    // Only a string that is exactly "[ESS]" is OPEN; "[ESS][WPS]" (length 10) is
                    // UNKNOWN.
                    5 -> OPEN
                    else -> UNKNOWN
                }

                else -> UNKNOWN
            }
        }
    }
}
