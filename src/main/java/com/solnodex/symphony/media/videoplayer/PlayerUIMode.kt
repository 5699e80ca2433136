package com.solnodex.symphony.media.videoplayer

/**
 * What the player's controls show: INIT before playback (cover and duration), PLAYING while the video runs.
 */
enum class PlayerUIMode {
    INIT,
    PLAYING,
}
