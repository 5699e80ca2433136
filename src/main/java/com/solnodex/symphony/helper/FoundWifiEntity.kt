/*
 * Describes one scanned Wi-Fi network as a parcelable value that can be passed between Android
 * components. Derived properties classify it: the brand check matches the name against a fixed
 * keyword list, ignoring case, and the encryption flag comes from the encryption type.
 */
package com.solnodex.symphony.helper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FoundWifiEntity(
    val name: String,
    val bssid: String,
    val encryptionType: WifiEncryptType,
    val level: Int,
    val frequency: Int,
    val capabilities: String
) : Parcelable {
    val isSolnodex: Boolean
        get() {
            // This is a substring match, so a keyword appearing anywhere in the name counts.
            return SOLNODEX_WIFI_KEYWORDS.any { name.contains(it, ignoreCase = true) }
        }

    val isEncrypted: Boolean
        get() = encryptionType.isEncrypted

    fun getShortName(): String {
        if (name.length > 12) {
            // Names longer than 12 characters keep their first and last four characters, so the
            // 15-character "ABCDEFGHIJKLMNO" becomes "ABCD......LMNO"; names of 12 or fewer
            // characters are returned unchanged.
            return name.substring(0, 4) + "......" + name.substring(name.length - 4)
        }
        return name
    }

    fun isCodi(): Boolean {
        return name.contains("codi", ignoreCase = true)
    }

    private companion object {
        private val SOLNODEX_WIFI_KEYWORDS: List<String> = listOf(
            "codi",
            "solnodex fusion",
            "fusion",
            "sia",
            "focus",
            "aeio",
            "element",
            "one"
        )
    }
}
