/*
 * Asks AudioFocusHelper for audio focus for speaker playback.
 */
package com.solnodex.symphony.player.helper

import com.fenvevia.solnodex_app.music.audiofocus.AudioFocusHelper

/**
 * 播放音箱时请求音频焦点。
 */
fun requestSpeakerAudioFocus() {
    AudioFocusHelper.requestAudioFocus()
}
