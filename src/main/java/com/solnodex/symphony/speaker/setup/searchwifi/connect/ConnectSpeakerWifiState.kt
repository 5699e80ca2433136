/*
 * Immutable screen state in which null means unset; jumpTarget names the next screen: region
 * selection, which carries the speaker, or Wi-Fi selection.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect

import com.solnodex.symphony.common.database.speaker.entity.Speaker

data class ConnectSpeakerWifiState(
    val loading: Boolean? = null,
    val jumpTarget: JumpTarget? = null,
    val errorMessage: String? = null,
) {
    sealed class JumpTarget

    data class JumpToSelectRegion(val speaker: Speaker) : JumpTarget()

    data object JumpToSelectWifi : JumpTarget()
}
