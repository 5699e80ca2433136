/*
 * Gives the download screen its data for the current user: paged lists of in-progress and finished
 * downloads, cached in the view model scope, plus flows of their counts. When the view model is
 * created it copies each item from PlayMusicHelper's currently-playing flow into its own state
 * flow. It also re-adds a task for every record still marked as downloading. Playback, delete,
 * pause and start calls are passed on to DownloadRepository.
 */
package com.solnodex.symphony.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.helper.PlayMusicHelper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DownloadViewModel @Inject constructor(
    private val downloadRepository: DownloadRepository
) : ViewModel() {


    /**
     * Holds this placeholder until the helper's flow emits its first item.
     */
    private val _currentPlayingContent = MutableStateFlow(EchoInfo(0, 0, false))
    val currentPlayingContent = _currentPlayingContent.asStateFlow()

    /**
     * The user id is read once, when the view model is built, so both paged flows stay tied to
     * that account; cachedIn keeps loaded pages shared across collectors until viewModelScope is
     * cancelled.
     */
    val downloadingPagingDataFlow = downloadRepository
        .getDownloadingPagingData(AccountProfileProvider.getUserIdString())
        .cachedIn(viewModelScope)
    val completedPagingDataFlow = downloadRepository
        .getCompletedPagingData(AccountProfileProvider.getUserIdString()).cachedIn(viewModelScope)


    val downloadingPagingDataCountFlow = downloadRepository.observeDownloadingCount()
    val completedPagingDataCountFlow = downloadRepository.observeCompletedCount()

    init {

        viewModelScope.launch {
            PlayMusicHelper.currentPlayingEchoInfoFlow.collect {
                DynaLog.e("currentPlayingEchoInfoFlow:ssss")
                _currentPlayingContent.value = it
            }
        }

        // first() takes a single snapshot of the downloading records rather than observing further
        // changes, so each one is re-added only once per view model.
        viewModelScope.launch {
            val downloadingList =
                downloadRepository.observeDownloading(AccountProfileProvider.getUserIdString()).first()

            downloadingList.forEach {
                // Re-register downloads that are still in the downloading state
                downloadRepository.addDownloadTask(it.contentType, it.echoId, false)
            }
        }
    }


    /**
     * The completed list is read from the repository when this is called, not from the paged flow,
     * and startPosition is passed on unchanged with it.
     */
    fun playLocalRadios(startPosition: Int, analyticsSourceInfo: PlayAnalyticsSourceInfo? = null) {
        viewModelScope.launch {
            PlayMusicHelper.playLocalRadios(
                downloadRepository.getAllCompleted(AccountProfileProvider.getUserIdString()),
                startPosition,
                analyticsSourceInfo
            )
        }
    }

    /**
     * Suspends, so the caller must supply the coroutine.
     */
    suspend fun deleteByKeys(keys: List<Pair<Int, Long>>) {
        downloadRepository.deleteByKeys(keys)
    }

    fun pauseAllDownloads(){
        downloadRepository.pauseAllDownloads()
    }

    /**
     * A download is addressed by its content type and echo id, taken from the record's details.
     */
    fun pauseDownload(record: EchoDownload){
        downloadRepository.pauseDownload(record.details.contentType, record.details.echoId)
    }

    fun startAllDownloads(){
        downloadRepository.startAllDownloads()
    }

    fun startDownload(record: EchoDownload){
        downloadRepository.startDownload(
            record.details.contentType,
            record.details.echoId,
            true
        )
    }

}
