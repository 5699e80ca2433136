/*
 * Holds one snapshot of speaker connection UI state, namely loading, next navigation target and an
 * optional toast, where null means unset.
 */
package com.solnodex.symphony.speaker.setup.connection

import com.solnodex.symphony.common.database.speaker.entity.Speaker

data class SpeakerConnectionState(
    val loading: Boolean? = null,
    val jumpTarget: JumpTarget? = null,
    val toastMessage: String? = null
) {
    sealed class JumpTarget
    data class JumpToSuccess(val speaker: Speaker) : JumpTarget()
    data object JumpToError : JumpTarget()
}
