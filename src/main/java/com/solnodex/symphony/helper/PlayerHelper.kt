/*
 * Routes play, pause and toggle requests to the local MusicPlayManager, or to the current speaker
 * controller when one exists, and sends a play or pause click event first when a container is
 * given. Both public entry points launch on a Main-dispatched scope, so which path is taken is
 * decided when the coroutine runs, not when the method is called.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import splitties.init.appCtx

object PlayerHelper {
    /**
     * Resolved from the Hilt entry point on first use, so the application graph must be ready by
     * the first call.
     */
    private val speakerManager: SpeakerManager by lazy {
        val appEntryPoint = EntryPointAccessors.fromApplication(
            appCtx,
            SpeakerManagerEntrypoint::class.java
        )
        appEntryPoint.speakerManager
    }
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private fun handleTogglePlay(container: PlayerContainer?) {
        // A null controller means playback is local.
        val speakerController = speakerManager.currentSpeakerController
        if (speakerController == null) {
            if (container != null) {
                // State is read before toggling, so a playing player logs a pause click and a
                // stopped one logs a play click.
                if (MusicPlayManager.isPlaying()) {
                    AppTrackEvent.PlayerPauseClicked(container).track()
                } else {
                    AppTrackEvent.PlayerPlayClicked(container).track()
                }
            }
            MusicPlayManager.toggleMusic()
        } else {
            // 添加埋点
            if (container != null) {
                if (speakerController.playingStatus.value) {
                    AppTrackEvent.PlayerPauseClicked(container).track()
                } else {
                    AppTrackEvent.PlayerPlayClicked(container).track()
                }
            }

            // collect suspends, so it needs a coroutine; collecting waits for the controller's
            // toggle flow to finish.
            coroutineScope.launch {
                speakerController.togglePlay().collect()
            }
        }
    }

    fun pauseMusic() {
        coroutineScope.launch(Dispatchers.Main) {
            val speakerController = speakerManager.currentSpeakerController
            if (speakerController == null) {
                MusicPlayManager.pauseMusic()
            } else {
                // Toggles only when the speaker reports playing, since toggling a paused speaker
                // would start it instead.
                coroutineScope.launch {
                    if (speakerController.playingStatus.value) {
                        speakerController.togglePlay().collect()
                    }
                }
            }
        }
    }

    /**
     * With the default null container no click event is sent.
     */
    fun togglePlay(container: PlayerContainer? = null) {
        coroutineScope.launch(Dispatchers.Main) {
            handleTogglePlay(container)
        }
    }
}
