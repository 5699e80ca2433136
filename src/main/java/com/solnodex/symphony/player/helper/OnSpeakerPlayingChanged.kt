/*
 * When the speaker starts playing, runs refreshOnMainThread on the Main dispatcher; false does
 * nothing.
 */
package com.solnodex.symphony.player.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onSpeakerPlayingChanged(isPlaying: Boolean) {
    if (isPlaying) {
        withContext(Dispatchers.Main) {
            refreshOnMainThread()
        }
    }
}
