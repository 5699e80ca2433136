/*
 * Collects the speaker's playing metadata, skipping emissions whose displayed fields match the
 * previous one, and pushes each to the fragment with a download status. That status comes from a
 * one-entry cache keyed by content type and echo ID, refilled from the download repository on a
 * miss. Preset status is refreshed after every update.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.speaker.manage.SpeakerController

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CodiPlayerFragment.observePlayMetadata(speakerController: SpeakerController) {
    // Metadata differing only in fields outside isSameMetadata is dropped here, so such changes
    // never reach the UI.
    speakerController.playMetadata.distinctUntilChanged(::isSameMetadata).collect { metadata ->
        val info = metadata.parseGoerdynaTrackEchoInfo()
        val infoContentType = info?.contentType
        val infoEchoId = info?.echoId

        // 缓存匹配 contentType 和 echoId 时，直接使用 currentDownloadStatusCache
        val isCacheHit = currentDownloadStatusCache?.let {
            it.first == infoContentType && it.second == infoEchoId
        } ?: false

        // A null content type is checked as -1.
        if (info == null || !EchoDownloadRepository.isSupportedContentType(infoContentType ?: -1) || isCacheHit) {
            // 没有 info、类型不支持或命中缓存时，直接更新
            metadataUpdate(metadata, currentDownloadStatusCache?.third)
            updatePresetStatus(speakerController)
        } else {
            // 异步从数据库获取下载状态，完成后更新 UI
            val status = downloadRepository.getDownloadInfo(infoContentType!!, infoEchoId!!)
            // Storing the entry before the UI update lets the next emission for the same track
            // take the cache-hit branch.
            currentDownloadStatusCache = Triple(infoContentType, infoEchoId, status)
            metadataUpdate(metadata, status)
            updatePresetStatus(speakerController)
        }
    }
}

/**
 * Any difference in these nine fields counts as new metadata.
 */
private fun isSameMetadata(old: SpeakerPlayingMetadata, new: SpeakerPlayingMetadata): Boolean {
    return old.musicTitle == new.musicTitle &&
            old.artist == new.artist &&
            old.specDesc == new.specDesc &&
            old.state == new.state &&
            old.image == new.image &&
            old.sourceType == new.sourceType &&
            old.availableControls == new.availableControls &&
            old.mediaPath == new.mediaPath &&
            old.path == new.path
}
