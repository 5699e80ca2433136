/*
 * Switches playback to a new album processor, unless an equal processor is already playing the
 * same song at the same index and sequence. Otherwise it releases and clears the current
 * controller and emits a Pause record for the outgoing item. It then installs the processor in
 * MusicPlayManager and publishes its playlist, feature, referrer, source and album-detail state.
 * Last, it requests the playable bean on an IO thread and hands it, with the previous processor,
 * to PlayMusicWithProcessorObserver on the main thread.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.fenvevia.solnodex_app.music.vm.PreviewAudioPlayProcessor
import com.fenvevia.solnodex_app.music.vm.SongAlbumPlayProcessor
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel

import kotlinx.coroutines.CoroutineScope

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

internal fun CoroutineScope.playMusicWithProcessor(processor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>) {
    val contentType = processor.albumBean.contentType
    val echoId = processor.albumBean.echoId
    DynaLog.d("playMusicWithPosition contentType=${contentType}, echoId=${echoId}")
    // True only when the playing index equals processor.position, the new processor is a
    // SongAlbumPlayProcessor, the current one is null or a song processor, and the play sequences
    // match. The `&&` stops before the cast on the third operand for other processor types. With
    // no current processor the sequences match only if the new playSequence is null.
    val isSamePosition = MusicPlayManager.getCurrIndexInPlayingList() == processor.position &&
            ((MusicPlayManager.playableAlbumProcessor == null || MusicPlayManager.playableAlbumProcessor is SongAlbumPlayProcessor ) && processor is SongAlbumPlayProcessor) &&
            (MusicPlayManager.playableAlbumProcessor as? SongAlbumPlayProcessor)?.playSequence == (processor as SongAlbumPlayProcessor).playSequence
    // A paused match does not return here, so it falls through and restarts through the full path.
    if (MusicPlayManager.playableAlbumProcessor == processor &&
        isSamePosition &&
        MusicPlayManager.isPlaying()
    ) {
        DynaLog.e("playMusicWithPosition routeTo FULL_PLAYER ")
        // 已在播放同一曲目，直接返回
        return
    }
    // A null controller only sets the release flag. A controller sitting at position 0 is kept.
    if (MusicPlayManager.playController == null || MusicPlayManager.playController!!.getCurrentPosition() != 0L) {
        MusicPlayManager.releasePlayController = true
        MusicPlayManager.playController?.release()
    }
    // Position is sent in whole seconds: 125400 ms becomes 125. With no current item, id and type
    // fall back to 0.
    MusicPlayManager.safeEmit(
        MusicPlayManager._playRecordEventFlow, MusicPlayManager.PlayRecordEvent.Pause(
            MusicPlayManager.getCurrentItem()?.echoId ?: 0L,
            MusicPlayManager.getCurrentItem()?.contentType ?: 0,
            (MusicPlayManager.currentPlayTimeLiveData.value?.first ?: 0L) / 1000,
            MusicPlayManager.getCurrentItem()?.duration
        )
    )
    if (MusicPlayManager.playController == null || MusicPlayManager.playController!!.getCurrentPosition() != 0L) {
        MusicPlayManager.playController?.pauseAudio()
        MusicPlayManager.playController?.clear()
    }
    // Captured before the overwrite so the observer can compare the old and new processors.
    val lastProcessor = MusicPlayManager.playableAlbumProcessor
    MusicPlayManager.playableAlbumProcessor = processor
    MusicPlayManager._supportPlaylistStateFlow.value = processor.supportedPlaylist()
    MusicPlayManager._supportPlayerFeatureStateFlow.value = processor.supportedFeature()
    MusicPlayManager.currentEchoReferrer = processor.getContentReferrer() ?: ""
    MusicPlayManager._currentPlaySourceStateFlow.value = processor.getGoerdynaContentSource()
    // 更新当前播放专辑的EchoInfo
    if (processor is SongAlbumPlayProcessor || processor is PreviewAudioPlayProcessor) {
        // Both processor types are assumed to carry an EpisodesAlbumInfoModel; any other bean
        // throws ClassCastException.
        MusicPlayManager._playingAlbumDetailsStateFlow.value = EchoInfo(
            (processor.albumBean as EpisodesAlbumInfoModel).contentType,
            (processor.albumBean as EpisodesAlbumInfoModel).echoId
        );
    } else {
        MusicPlayManager._playingAlbumDetailsStateFlow.value = null
    }

    // Play mode is enabled only when the reported feature is exactly PLAY_MODE.
    val supportPlayMode = processor.supportedFeature() == MusicPlayManager.SupportFeature.PLAY_MODE
    MusicPlayManager.playerStatusManager?.setSupportPlayMode(supportPlayMode)

    // Disposing the previous request stops a slower, earlier response from reaching
    // handleProcessorPlay. The observer's onSubscribe stores the new disposable.
    MusicPlayManager.requestPlayableBeanDisposable?.dispose()
    processor.playableBean
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(PlayMusicWithProcessorObserver(lastProcessor))

}
