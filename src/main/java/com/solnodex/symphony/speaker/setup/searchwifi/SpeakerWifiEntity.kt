/*
 * Holds one Wi-Fi network found during speaker setup, and is parcelable so it can be passed
 * between Android components.
 */
package com.solnodex.symphony.speaker.setup.searchwifi

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class SpeakerWifiEntity(val name: String, val bssid: String, val encryptionType: String, @DrawableRes val image: Int):
    Parcelable {

    /**
     * Returns true for any non-empty encryptionType.
     */
    fun isEncrypted(): Boolean {
        return encryptionType.isNotEmpty()
    }
}
