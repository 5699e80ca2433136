/*
 * Feeds a paged community note list and handles want-list toggles for its albums. setup stores the
 * feed type and calls refresh, which pushes a note id into _noteId; dataFlow switches to a new
 * Pager for each id pushed and caches its pages in viewModelScope. toggleWantList calls the remote
 * API, shows a toast or emits a guide event, then broadcasts a WantEvent tagged with this feed's
 * relation source. The offline state is only set and cleared by callers.
 */
package com.solnodex.symphony.note.feed

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper.WantEvent

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

import splitties.init.appCtx

class CommunityFeedViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi,
    private val melodexApi: MelodexApi,
    private val pagingSourceFactory: CommunityFeedPagingSource.Factory
) : BaseViewModel() {

    private lateinit var feedType: NoteFeedFragment.FeedType

    /**
     * Replay of 1 lets refresh(onlyRefresh = true) read the last id back from replayCache. It also
     * lets a late collector of dataFlow get the current id.
     */
    private val _noteId = MutableSharedFlow<String?>(1)
    /**
     * No replay: an event emitted while nothing collects is dropped.
     */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    val showAddWantGuid = _showAddWantGuid.asSharedFlow()

    private val _noteOffline = MutableStateFlow<NoteOffline?>(null)
    val noteOffline = _noteOffline.asStateFlow()

    /**
     * Built from the feed type's class name and hash code, so events from this feed can be told
     * apart from other feeds.
     */
    private fun getRelationSource(): String = "native.communityFeed.${feedType.javaClass.simpleName}.${feedType.hashCode()}"

    @OptIn(ExperimentalCoroutinesApi::class)
    val dataFlow = _noteId.flatMapLatest { id->
        Pager(
            config = PagingConfig(pageSize = 20, prefetchDistance = 15, initialLoadSize = 20),
            pagingSourceFactory = { pagingSourceFactory.create(id, feedType) },
        ).flow
    }.cachedIn(viewModelScope)

    fun clearNoteOffline() {
        _noteOffline.value = null
    }

    fun refresh(newNoteId: String? = null, onlyRefresh: Boolean = false) {
        // Before setup this is a no-op, since the paging source factory reads feedType.
        if (!::feedType.isInitialized) return
        viewModelScope.launch {
            // With onlyRefresh, the last id is re-sent, or null if none was ever sent; otherwise
            // newNoteId is sent, which defaults to null.
            _noteId.emit(if (onlyRefresh) _noteId.replayCache.firstOrNull() else newNoteId)
        }
    }

    fun setup(feedType: NoteFeedFragment.FeedType) {
        this.feedType = feedType
        refresh()
    }

    fun toggleWantList(noteId: String?, album: NoteReleaseEntity) {
        viewModelScope.launch {
            try {
                // The flag passed is true only when the current recordMarkStatus is 0. A null
                // entityId is sent as an empty string.
                val res = melodexApi.toggleWantList(album.entityId ?: "", (album.recordMarkStatus == 0))
                if (!res.isSuccess()) {
                    if (!res.message.isNullOrEmpty()) {
                        DynaToast.show(res.message)
                    }
                    return@launch
                }


                val data = res.data
                // Status 2 replaces the toast with the guide event, cancelling any toast already
                // showing.
                if (data?.recordMarkStatus == 2) {
                    DynaToast.cancel()
                    _showAddWantGuid.emit(WantResultEvent.fromAddedWant(data))
                } else {
                    val text = appCtx.run {
                        when (data?.recordMarkStatus) {
                            1 -> getString(R.string.record_owner_had)
                            2 -> getString(R.string.record_add_want)
                            else -> getString(R.string.record_remove_want)
                        }
                    }
                    DynaToast.show(text)
                }
                // 1 maps to ADD and 2 to ADD_WANT_RECORD. Any other status, including null data,
                // maps to DELETE_RECORD.
                val action = when (data?.recordMarkStatus) {
                    1 -> RecordsManagerDataRefreshHelper.ADD
                    2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                    else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                }
                //通知外部wantList发生了变化
                val wantEvent = WantEvent(action, System.currentTimeMillis(), album.entityId, getRelationSource())
                RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(wantEvent)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 处理网络或其他异常
                DynaToast.show(appCtx.getString(R.string.net_error))
            }

        }
    }

    fun updateNoteOffline(tips: String, count: Int) {
        _noteOffline.value = NoteOffline(tips, count)
    }
}
