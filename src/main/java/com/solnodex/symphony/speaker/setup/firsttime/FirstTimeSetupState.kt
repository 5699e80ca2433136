/*
 * First-time setup screen state: an optional loading flag, toast text, and a jump target that can
 * carry a Speaker.
 */
package com.solnodex.symphony.speaker.setup.firsttime

import com.solnodex.symphony.common.database.speaker.entity.Speaker

data class FirstTimeSetupState(
    val loading: Boolean? = null,
    val jumpTarget: JumpTarget? = null,
    val toastMessage: String? = null
) {
    sealed class JumpTarget

    data class JumpToReconnectWifi(val speaker: Speaker) : JumpTarget()
}
