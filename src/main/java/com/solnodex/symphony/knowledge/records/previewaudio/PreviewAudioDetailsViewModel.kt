/*
 * Loads an album's preview audio by release ID from MelodexApi and exposes the load status, the
 * first returned item and the record cover state as StateFlows for the details screen. It also
 * drives playback through MusicPlayManager. loadData must run first, because it sets releaseId and
 * _audioItem; playAll, playTrack and togglePlayAll read both, and isCurrentAlbumInPlayer compares
 * releaseId with the player's album info. Playing state comes from combining PlayMusicHelper's
 * album flow with MusicPlayManager.playingStatusFlow. init mirrors the currently playing EchoInfo
 * so that playTrack can tell a tap on the current track, which toggles it, from a tap on another
 * track, which restarts the queue there.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.PreviewAudioPlayProcessor
import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioResponse
import com.solnodex.symphony.helper.PlayMusicHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import splitties.init.appCtx
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes

/**
 * 试听详情页 ViewModel
 */
@HiltViewModel
class PreviewAudioDetailsViewModel @Inject constructor(
    private val melodexApi: MelodexApi
) : ViewModel() {

    // 密封类 - UI状态
    sealed class UiState {
        /**
         * Loading is the starting state, and each loadData call sets it again, so retry shows
         * loading before the new result arrives.
         */
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
        object Empty : UiState()
    }

    // UI状态
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // 当前专辑的试听数据（单个对象）
    private val _audioItem = MutableStateFlow<PreviewAudioItem?>(null)
    val audioItem: StateFlow<PreviewAudioItem?> = _audioItem.asStateFlow()
    /**
     * Holds the default PreviewAudioRecordCoverState() until a load succeeds; failed or empty
     * loads leave the earlier value in place.
     */
    private val _recordCoverState = MutableStateFlow(PreviewAudioRecordCoverState())
    val recordCoverState: StateFlow<PreviewAudioRecordCoverState> = _recordCoverState.asStateFlow()

    // 当前专辑标识
    private var releaseId: Long = 0L

    /**
     * 当前正在播放的 EchoInfo
     */
    private val _currentPlayingEchoInfo = MutableStateFlow(
        EchoInfo(0, 0L, false)
    )
    /**
     * Starts from the placeholder EchoInfo(0, 0L, false) and is replaced by the first value that
     * the collector in init copies in.
     */
    val currentPlayingEchoInfo: StateFlow<EchoInfo> = _currentPlayingEchoInfo.asStateFlow()

    /**
     * 判断当前专辑是否在播放器中
     */
    val isCurrentAlbumInPlayer: StateFlow<Boolean> =
        combine(
            PlayMusicHelper.currentPlayingAlbumInfoFlow,
            _audioItem,
        ) { albumInfo, item ->
            // -20 为试听专辑的内容类型
            albumInfo.echoId == releaseId && releaseId != 0L &&
                    albumInfo.contentType == ContentTypes.PREVIEW_RELEASE_AUDIO
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * ✅ 合并判断：同时判断 isCurrentAlbumInPlayer 和 isPlaying
     */
    val isPlayingAll: StateFlow<Boolean> =
        combine(
            isCurrentAlbumInPlayer,
            MusicPlayManager.playingStatusFlow
        ) { isInPlayer, isPlaying ->
            isInPlayer && isPlaying  // ✅ 两个条件都满足才返回 true
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * An empty ID fails at once without starting a coroutine. A non-numeric ID fails inside the
     * coroutine: for example "abc" gives Error("releaseId 格式错误") and leaves the stored releaseId
     * unchanged.
     */
    fun loadData(releaseId: String) {
        if (releaseId.isEmpty()) {
            _uiState.value = UiState.Error("releaseId 不能为空")
            return
        }
        viewModelScope.launch {
            try {
                _uiState.value = UiState.Loading

                // 将 String 类型的 releaseId 转换为 Long
                val releaseIdLong = releaseId.toLongOrNull() ?: run {
                    _uiState.value = UiState.Error("releaseId 格式错误")
                    return@launch
                }
                // Assigned before _audioItem changes, because isCurrentAlbumInPlayer reads this
                // plain field only when _audioItem or the player's album flow emits; reversing the
                // order would compare against the old ID.
                this@PreviewAudioDetailsViewModel.releaseId = releaseIdLong

                val response = melodexApi.getPreviewTrackList(releaseIdLong)

                // A response that is not successful and one with null data are handled alike and
                // become Error, using the server message or a default text.
                val previewAudioResponse = if (response.isSuccess()) response.data else null
                if (previewAudioResponse != null) {
                    // 解析返回的数据：获取第一个 PreviewAudioItem
                    val items = previewAudioResponse.items
                    // Only the first item is used. Null or empty items give Empty, and _audioItem
                    // keeps whatever an earlier load stored.
                    if (items.isNullOrEmpty()) {
                        _uiState.value = UiState.Empty
                        return@launch
                    }
                    val firstItem = items.first()
                    _audioItem.value = firstItem
                    _recordCoverState.value = previewAudioResponse.toPreviewAudioRecordCoverState()

                    _uiState.value = UiState.Success
                    DynaLog.d("加载试听数据成功，共 ${firstItem.tracks?.size ?: 0} 首曲目")
                } else {
                    _uiState.value = UiState.Error(response.message ?: "数据加载失败")
                    DynaLog.w("加载试听数据失败：${response.message}")
                }
            } catch (e: Exception) {
                // Any exception from the request or from mapping becomes the data_error string
                // resource.
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error)!!)
                DynaLog.e("加载试听数据异常", e)
            }
        }
    }

    /**
     * Copies every EchoInfo from the helper for as long as viewModelScope is alive.
     */
    init {
        viewModelScope.launch {
            PlayMusicHelper.currentPlayingEchoInfoFlow.collect { echoInfo ->
                _currentPlayingEchoInfo.value = echoInfo
            }
        }
    }

    /**
     * 播放全部试听音源
     */
    fun playAll() {
        // Does nothing until a load has stored an item with at least one track; the queue always
        // starts at position 0.
        val item = _audioItem.value ?: return
        val tracks = item.tracks ?: return
        if (tracks.isEmpty()) {
            DynaLog.w("试听列表为空")
            return
        }

        try {
            val processor = PreviewAudioPlayProcessor(item, releaseId, 0, true)
            MusicPlayManager.playMusicWithProcessor(processor)
            DynaLog.d("开始播放全部试听音源")
        } catch (e: Exception) {
            DynaLog.e("播放全部试听音源失败", e)
        }
    }

    /**
     * 播放指定的试听音源
     */
    fun playTrack(position: Int) {
        val item = _audioItem.value ?: return
        val tracks = item.tracks ?: return
        // Positions at or past the end of the track list are logged and ignored.
        if (position >= tracks.size) {
            DynaLog.w("播放位置超出范围：$position")
            return
        }

        val track = tracks[position]
        // Uses the position as the ID when trackId is null or not numeric; for example, a trackId
        // of "abc" at position 2 gives 2.
        val trackId = track.trackId?.toLongOrNull() ?: position.toLong()

        // 缺省内容类型为 118（试听单曲）
        val echoInfo = _currentPlayingEchoInfo.value
        // A match needs both the ID and the content type to equal the player's current EchoInfo. A
        // match only pauses or resumes; a mismatch builds a new processor starting at this
        // position.
        if (echoInfo.echoId == trackId && echoInfo.contentType == (track.contentType?.toInt() ?: 118)) {
            // 如果处于同一首歌，则执行播放/暂停切换
            if (MusicPlayManager.isPlaying()) {
                MusicPlayManager.pauseMusic()
                DynaLog.d("暂停播放试听音源，位置：$position")
            } else {
                MusicPlayManager.playMusic()
                DynaLog.d("继续播放试听音源，位置：$position")
            }
        } else {
            try {
                // 不同歌曲，重新播放
                val processor = PreviewAudioPlayProcessor(item, releaseId, position, true)
                MusicPlayManager.playMusicWithProcessor(processor)
                DynaLog.d("开始播放试听音源，位置：$position")
            } catch (e: Exception) {
                DynaLog.e("播放试听音源失败", e)
            }
        }
    }

    /**
     * 重新加载数据
     */
    fun retry(releaseId: String) {
        // Delegates to loadData, so the state goes back to Loading and the data is fetched again.
        loadData(releaseId)
    }

    /**
     * 统一的播放/暂停控制方法
     */
    fun togglePlayAll() {
        // Reads snapshots of the eagerly started flows; while both are still false, this falls
        // through to playAll.
        val isPlaying = isPlayingAll.value

        if (isPlaying) {
            // ✅ 情况1：当前专辑在播放器中且正在播放 → 暂停
            MusicPlayManager.pauseMusic()
            DynaLog.d("暂停播放试听列表")
        } else {
            // ✅ 情况2：其他情况 → 开始播放/切换播放
            if (isCurrentAlbumInPlayer.value) {
                // 专辑在列表中但已暂停 → 继续播放
                MusicPlayManager.playMusic()
            } else {
                // 专辑不在列表中 → 切换到该专辑并播放
                playAll()
            }
        }
    }
}

/**
 * Falls back to RecordMediumType.VINYL.value when formatType is null; subFormatType is passed
 * through unchanged, including null.
 */
fun PreviewAudioResponse.toPreviewAudioRecordCoverState(): PreviewAudioRecordCoverState {
    return PreviewAudioRecordCoverState(
        formatType = formatType ?: RecordMediumType.VINYL.value,
        subFormatType = subFormatType
    )
}
