package unnamed

import android.net.wifi.WifiConfiguration

/**
 * Fills a WifiConfiguration's key management and key from the auth method of the network's
 * encryption type ("WEP", "PSK", "SAE", "EAP", "OPEN").
 */
@Suppress("DEPRECATION")
object WifiConfigHelper {

    fun applyAuthMethod(configuration: WifiConfiguration, authMethod: String, password: String?) {
        when (authMethod) {
            "WEP" -> {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                configuration.wepKeys[0] = password?.quoteWepKey()
                configuration.wepTxKeyIndex = 0
            }

            "PSK" -> {
                configuration.allowedKeyManagement.clear()
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                configuration.preSharedKey = password?.let { "\"$it\"" }
            }

            "SAE" -> {
                configuration.allowedKeyManagement.clear()
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.SAE)
                configuration.preSharedKey = password?.let { "\"$it\"" }
            }

            // Open networks keep KeyMgmt.NONE; EAP networks are not supported by the speaker setup.
            else -> Unit
        }
    }

    /**
     * A WEP key of 10, 26 or 58 hex digits is passed as is; any other key is quoted as ASCII.
     */
    private fun String.quoteWepKey(): String {
        val isHex = (length == 10 || length == 26 || length == 58) && all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }
        return if (isHex) this else "\"$this\""
    }
}
