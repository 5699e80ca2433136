/*
 * Bundles one playback snapshot: playing flag, track and album content types and ids, content
 * source, and whether to animate.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource

data class PlayingInfo(
    val isPlaying: Boolean,
    val trackContentType: Int,
    val trackEchoId: Long,
    val albumContentType: Int,
    val albumEchoId:Long,
    val contentSource: GoerdynaContentSource,
    val  showAnim: Boolean,
)
