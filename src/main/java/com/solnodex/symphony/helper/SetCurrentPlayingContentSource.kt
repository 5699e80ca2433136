/*
 * Sets PlayMusicHelper's current content source value to the given one; nothing here suspends
 * despite the suspend modifier.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource

suspend fun setCurrentPlayingContentSource(goerdynaContentSource: GoerdynaContentSource) {
    // Overwrites the previous source.
    PlayMusicHelper._currentPlayingContentSourceFlow.value = goerdynaContentSource
}
