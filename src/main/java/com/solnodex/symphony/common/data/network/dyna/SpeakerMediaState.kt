/*
 * Lists the four playback states a speaker can be in.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class SpeakerMediaState {
    PLAYING, PAUSED, LOADING, STOPPED
}
