/*
 * Pairs an integer content type and echo id with an optional SpeakerGdTag.
 */
package com.solnodex.symphony.common.data.network.dyna

data class SpeakerEchoPathInfo(
    val contentType: Int,
    val echoId: Long,
    val gdTag: SpeakerGdTag?
)
