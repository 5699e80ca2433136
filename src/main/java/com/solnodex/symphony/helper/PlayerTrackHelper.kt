/*
 * Turns the local player's status events into play start, stop and complete tracking events tagged
 * with KEEP_LAST, but only while no speaker controller is active. Collection starts in the
 * object's init on an IO scope, so it begins on first access to the object, and nothing here
 * cancels it.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

object PlayerTrackHelper {
    /**
     * Resolved eagerly when the object initialises, unlike the lazy lookup in PlayerHelper.
     */
    private val speakerManager: SpeakerManager = EntryPointAccessors.fromApplication(
        appCtx,
        SpeakerManagerEntrypoint::class.java
    ).speakerManager
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Set by COMPLETE and cleared by the next STOP, so a finished track is logged as complete, not
     * also as stopped.
     */
    private var ignoreStop = false

    init {
        MusicPlayManager.playerStatusEventFlow.onEach {
            // While a speaker controller is active, events are dropped and ignoreStop stays as it
            // was.
            if (speakerManager.currentSpeakerController == null) {
                when (it) {
                    MusicPlayManager.PlayerStatusEvent.PLAY_START -> {
                        AppTrackEvent.OnPlayStart(PlayerContainer.KEEP_LAST).track()
                    }
                    MusicPlayManager.PlayerStatusEvent.PLAY_STOP -> {
                        // Only one STOP is swallowed; for example COMPLETE, STOP, STOP tracks one
                        // complete and one stop.
                        if (ignoreStop) {
                            DynaLog.d("trackEvent 忽略一次跟在COMPLETE后面的STOP事件")
                            ignoreStop = false
                        } else {
                            AppTrackEvent.OnPlayStop(PlayerContainer.KEEP_LAST).track()
                        }
                    }
                    MusicPlayManager.PlayerStatusEvent.PLAY_COMPLETE -> {
                        ignoreStop = true
                        AppTrackEvent.OnPlayComplete(PlayerContainer.KEEP_LAST).track()
                    }
                }
            }
        }.launchIn(coroutineScope)
    }
}
