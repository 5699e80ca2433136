/*
 * Releases the music player once the app has stayed in the background with no playback for a
 * cloud-configured duration. The object's init combines the foreground flow and the playing-status
 * flow into one flag that is true when the app is in the background and idle. True starts a
 * delayed cleanup job and false cancels it. Calling the empty init() forces that initialization.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.common.manager.CloudConfigHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

object TimedCleanPlaylistHelper {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private var cleanJob : Job? = null

    init {
        combine(MainApp.isAppForeground(),MusicPlayManager.playingStatusFlow){
            foreground,playing->
            val needStartCleanPlaylist = !foreground && !playing
            needStartCleanPlaylist
        }.onEach {
                needStartCleanPlaylist->
            onStatusChanged(needStartCleanPlaylist)
        }.launchIn(coroutineScope)
    }

    fun init() {
    }

    private fun onStatusChanged(needStartCleanPlaylist: Boolean){
        if (needStartCleanPlaylist){
            startCleanTimer()
        }else{
            stopCleanTimer()
        }
    }

    private fun startCleanTimer(){
        // Any pending job is cancelled first, so a repeated true restarts the countdown instead of
        // stacking a second job.
        cleanJob?.cancel()
        val refreshDuration = CloudConfigHelper.radioRefreshDuration

        // A zero or negative duration disables cleanup entirely.
        if (refreshDuration > 0){
            cleanJob = coroutineScope.launch {
                delay(refreshDuration)
                checkNeedClearPlayData()
            }
        }
    }

    private fun stopCleanTimer(){
        cleanJob?.cancel()
    }


    private fun checkNeedClearPlayData() {
        // Playback is checked again because it may have resumed just as the delay ended.
        if (MusicPlayManager.isPlaying()) {
            return
        }

        // The player is released only when the current data timestamp is present and positive.
        MusicPlayManager.getCurrentDataTimeStamp()?.takeIf { it > 0 }?.let {
            MusicPlayManager.releaseMusicPlayer()
        }
    }
}
