/*
 * Backs a paged note feed and the actions taken on its items. Each note id sent to a replaying
 * shared flow builds a fresh Pager through flatMapLatest, and the paging source reports offline
 * tips back into a StateFlow that the screen observes. setup must run first, because it stores the
 * feed type that the paging source factory reads and then emits the first id. Clearing collected
 * notes and toggling an album's want state call the network, show toasts and pass their results to
 * shared refresh helpers.
 */
package com.solnodex.symphony.note.feed

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import splitties.init.appCtx

class NoteFeedViewModel @Inject constructor(
    internal val communityApi: DynaCommunityApi,
    private val melodexApi: MelodexApi,
    private val pagingSourceFactory: NoteFeedPagingSource.Factory
) : BaseViewModel() {

    internal lateinit var feedType: NoteFeedFragment.FeedType

    /**
     * Replay of one keeps the last id so refresh can send it again, and sending the same value
     * again still restarts paging, since a shared flow does not drop repeats.
     */
    private val _noteId = MutableSharedFlow<String?>(replay = 1)

    /**
     * This flow has no replay or buffer, so a guide event emitted while nothing collects is
     * dropped.
     */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()

    val showAddWantGuid: SharedFlow<WantResultEvent> = _showAddWantGuid.asSharedFlow()

    private val _noteOffline = MutableStateFlow<NoteOffline?>(null)
    val noteOffline: StateFlow<NoteOffline?> = _noteOffline.asStateFlow()

    /**
     * flatMapLatest cancels the previous Pager when a new id arrives, and cachedIn keeps loaded
     * pages across collectors until the view model is cleared.
     */
    val dataFlow: Flow<PagingData<NoteDetailsEntity>> = _noteId.flatMapLatest {
        // Loads 20 items at first and 20 per page after that, and asks for the next page once the
        // user is within 15 items of the end.
        Pager(
            PagingConfig(
                pageSize = 20,
                prefetchDistance = 15,
                initialLoadSize = 20
            )
        ) {
            // This lambda runs for each new paging source, so feedType must be set by then or the
            // lateinit read throws.
            pagingSourceFactory.create(
                it,
                feedType,
            ) { tips: String?, count: Int ->
                updateNoteOffline(tips, count)
            }
        }.flow
    }.cachedIn(viewModelScope)

    /**
     * Tags want events with the feed type's class name and hash code, so two feeds of one type
     * whose hash codes differ give different sources.
     */
    private fun getRelationSource(): String {
        return "native.noteFeed.${feedType::class.java.simpleName}.${feedType.hashCode()}"
    }

    fun cleanNoteCollect(collectedCount: Int?) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                communityApi.cleanNoteCollect()
            }).collect {
                when (it) {
                    is ApiResult.Success -> {
                        DynaToast.show(R.string.collected_note_clean_success)
                        // Collection counts are only updated when the caller passes a count, and a
                        // null skips both helper calls.
                        collectedCount?.let { count ->
                            CollectionsHelper.updateCount(105, count)
                            CollectionsHelper.updateCollectionsCount()
                        }
                        // The offline notice is dropped once the collection has been cleared.
                        clearNoteOffline()
                    }

                    is ApiResult.Error -> DynaToast.show(R.string.collected_note_clean_failure)
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    fun clearNoteOffline() {
        _noteOffline.value = null
    }

    fun refresh(newNoteId: String? = null, onlyRefresh: Boolean = false) {
        viewModelScope.launch {
            // With onlyRefresh the last replayed id is sent again, or null if no id was emitted
            // yet; otherwise newNoteId is sent, which defaults to null.
            _noteId.emit(if (onlyRefresh) _noteId.replayCache.firstOrNull() else newNoteId)
        }
    }

    fun setup(feedType: NoteFeedFragment.FeedType) {
        this.feedType = feedType

        // 用于首次请求
        refresh()
    }

    fun toggleWantList(noteId: String, album: NoteReleaseEntity) {
        viewModelScope.launch {
            try {
                // A missing entity id is sent as an empty string, and the flag is true only when
                // the album's current mark status is 0.
                val response = melodexApi.toggleWantList(album.entityId ?: "", album.recordMarkStatus == 0)
                if (response.isSuccess()) {
                    // The status returned by the server, not the local one, picks the event, and
                    // any status other than 1 or 2 keeps this delete default.
                    var eventType = RecordsManagerDataRefreshHelper.DELETE_RECORD
                    val mRecordMarkStatus = response.data?.recordMarkStatus
                    when(mRecordMarkStatus) {
                        0 -> {
                            eventType = RecordsManagerDataRefreshHelper.DELETE_RECORD
                            DynaToast.show(appCtx.getString(R.string.record_remove_want))
                        }
                        1 -> {
                            eventType = RecordsManagerDataRefreshHelper.ADD
                            DynaToast.show(appCtx.getString(R.string.record_owner_had))
                        }
                        2 -> {
                            DynaToast.cancel()
                            // Status 2 cancels any toast and asks the screen to show the want
                            // guide instead.
                            _showAddWantGuid.emit(WantResultEvent.fromAddedWant(response.data))
                            eventType = RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                        }
                        else -> {
                            DynaToast.show(appCtx.getString(R.string.record_remove_want))
                        }
                    }

                    RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                        RecordsManagerDataRefreshHelper.WantEvent(
                            eventType,
                            System.currentTimeMillis(),
                            album.entityId,
                            getRelationSource()
                        )
                    )
                } else {
                    // A failed response shows its message only when that message is non-null and
                    // non-empty.
                    response.message?.let {
                        if (it.isNotEmpty()) {
                            DynaToast.show(response.message)
                        }
                    }
                }

            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope ends the coroutine instead of showing a
                // network error toast.
                throw e
            } catch (e: Exception) {
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }

    /**
     * Called by the paging source callback, and each call replaces the whole state.
     */
    fun updateNoteOffline(tips: String?, count: Int) {
        _noteOffline.value = NoteOffline(tips, count)
    }
}
