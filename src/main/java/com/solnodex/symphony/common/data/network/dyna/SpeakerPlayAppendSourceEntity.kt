/*
 * Optional append-source fields, each defaulting to null when omitted.
 */
package com.solnodex.symphony.common.data.network.dyna

data class SpeakerPlayAppendSourceEntity(
    val contentType: Int? = null,
    val extParams: String? = null,
    val echoIds: String? = null
)
