/*
 * Holds the play-all button state for one preview release. setNewAudioItem stores the item in
 * _audioItem. That flow is combined with the player's current-album flow to decide whether this
 * release is loaded. The result is then combined with the player's playing status to produce
 * isPlayingAll. togglePlayAll reads both derived values to pause, resume, or start the whole list
 * from its first track. Both flows are started eagerly in viewModelScope, so their values are
 * already current when togglePlayAll reads them.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.PreviewAudioPlayProcessor
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioItem
import com.solnodex.symphony.helper.PlayMusicHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes

class PreviewAllAudioStateCache(
    private val releaseId: Long = 0L
) : ViewModel() {

    /**
     * Set only through setNewAudioItem. While it is null, playAll returns without doing anything,
     * and any change to it makes the in-player check run again.
     */
    private val _audioItem = MutableStateFlow<PreviewAudioItem?>(null)


    /**
     * 当前专辑是否在播放器中
     */
    private val _isCurrentAlbumInPlayer: StateFlow<Boolean> =
        combine(
            PlayMusicHelper.currentPlayingAlbumInfoFlow,
            _audioItem,
        ) { echoInfo, audioItem ->
            val isSameId = echoInfo.echoId == releaseId
            // With the default releaseId of 0 the release never counts as loaded, even if the
            // player reports an echoId of 0.
            val isPreviewAlbum = releaseId != 0L
            // An entry with the same id but a different content type does not count as this
            // release.
            val isAudioContentType = echoInfo.contentType == ContentTypes.PREVIEW_RELEASE_AUDIO
            isSameId && isPreviewAlbum && isAudioContentType
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)


    /**
     * 是否正在播放这个专辑的全部曲目
     */
    val isPlayingAll: StateFlow<Boolean> = combine(
        _isCurrentAlbumInPlayer,
        MusicPlayManager.playingStatusFlow
    ) { isCurrent, isPlaying ->
        isCurrent && isPlaying
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)


    fun playAll() {
        val currentAudioItem = _audioItem.value ?: return
        // Null tracks return silently, while an empty list logs a warning before returning.
        val tracks = currentAudioItem.tracks ?: return

        if (tracks.isEmpty()) {
            DynaLog.w("试听列表为空")
            return
        }

        try {
            // Always queues the whole list from position 0 and starts at once. Exceptions are
            // logged and swallowed, so callers get no failure signal.
            MusicPlayManager.playMusicWithProcessor(
                PreviewAudioPlayProcessor(
                    previewAudioItem = currentAudioItem,
                    releaseId = releaseId,
                    position = 0,
                    playWhenReady = true
                )
            )
            DynaLog.d("开始播放全部试听音源")
        } catch (e: Exception) {
            DynaLog.e("播放全部试听音源失败", e)
        }
    }

    /**
     * Returns this ViewModel through apply, so the call can be chained.
     */
    fun setNewAudioItem(item: PreviewAudioItem?) = apply {
        _audioItem.value = item
    }

    /**
     * 播放全部 / 暂停
     */
    fun togglePlayAll() {
        // Pause is checked first. If this release is loaded but paused, playback resumes where it
        // stopped instead of rebuilding the queue from track 0.
        if (isPlayingAll.value) {
            MusicPlayManager.pauseMusic()
            DynaLog.d("暂停播放试听列表")
            return
        }

        if (_isCurrentAlbumInPlayer.value) {
            MusicPlayManager.playMusic()
        } else {
            playAll()
        }
    }
}
