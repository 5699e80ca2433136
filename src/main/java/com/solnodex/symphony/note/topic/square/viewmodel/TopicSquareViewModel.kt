/*
 * Loads topics page by page for a Compose list, fetching followed topics when isMyFollow is set
 * and the general list otherwise. It also keeps a map from topic id to note update text that the
 * UI can read and change per topic. setUp sets the mode before refreshing, the first page clears
 * the map before new entries arrive, and every map write is posted to the main dispatcher. Click
 * and exposure events are reported only outside the followed mode.
 */
package com.solnodex.symphony.note.topic.square.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class TopicSquareViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi
) : BasePagingViewModel<TopicData>(
    getItemKey = { it.topicId.ifEmpty { it.hashCode() } },
    config = ComposePagingConfig(initialLoadSize = 20, pageSize = 20),
    false
) {

    // Read on every loadPage call to pick the endpoint; set it through setUp so that a refresh
    // follows.
    var isMyFollow = false

    // Written only inside Main-dispatcher launches; the public view below is read-only.
    private val _topicNoteUpdateDesc: SnapshotStateMap<String, String?> = mutableStateMapOf()

    val topicNoteUpdateDesc: Map<String, String?> = _topicNoteUpdateDesc

    fun clearTopicState() {
        viewModelScope.launch(Dispatchers.Main) {
            _topicNoteUpdateDesc.clear()
        }
    }

    override suspend fun loadPage(
        page: Int,
        pageSize: Int
    ): PagingResult<TopicData> {
        // A new first page starts a fresh map. The clear is posted to Main ahead of the entries
        // posted below, so the new entries are not wiped.
        if (page == 1) {
            clearTopicState()
        }
        return try {
            val response = if (isMyFollow) {
                communityApi.getFollowTopicList(page, pageSize)
            } else {
                communityApi.getTopicList(page, pageSize)
            }
            DynaLog.d("TopicSquareViewModel response=$response")
            if (response.isSuccess()) {
                val data = response.data.items ?: emptyList()
                // A full page means more may follow: 20 items with pageSize 20 gives true, and 13
                // gives false. A full final page therefore leads to one more request that comes
                // back empty.
                val hasMore = data.size == pageSize
                viewModelScope.launch(Dispatchers.Main) {
                    data.forEach { topicData ->
                        updateTopicNoteUpdateDesc(topicData.topicId, topicData.noteUpdateDesc)
                    }
                }
                PagingResult(data, hasMore)
            } else {
                // Thrown inside the try, so it is logged below and rethrown like a network error.
                throw createPagingBusinessException(response.message)
            }
        } catch (e: Exception) {
            DynaLog.e("TopicSquareViewModel getTopicList 接口报错", e)
            throw e
        }
    }

    fun setUp(isMyFollow: Boolean) {
        // Assigned before refresh so that the reload uses the chosen endpoint.
        this.isMyFollow = isMyFollow
        refresh()
    }

    fun trackTopicCardClick(item: TopicData, contentOffset: Int) {
        // Followed-topic lists send no click events; the exposure tracking below uses the same
        // rule.
        if (isMyFollow) return
        val cardInfo = AnalyticsCardInfoProperty.Companion.default
        val contentInfo = AnalyticsContentInfoProperty(
            contentName = item.topicTitle,
            contentId = item.topicId,
            contentType = "124",
            contentOffset = "$contentOffset"
        )
        val pageInfo = AnalyticsPageInfoProperty("话题广场")
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = cardInfo,
            pageInfo = pageInfo,
            contentInfo = contentInfo,
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    fun trackTopicCardExposure(item: TopicData, contentOffset: Int) {
        if (isMyFollow) {
            return
        }
        val cardInfo = AnalyticsCardInfoProperty.Companion.default
        val contentInfo = AnalyticsContentInfoProperty(
            contentName = item.topicTitle,
            contentId = item.topicId,
            contentType = "124",
            contentOffset = "$contentOffset"
        )
        val pageInfo = AnalyticsPageInfoProperty("话题广场")
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo,
            pageInfo,
            contentInfo
        )
    }

    // Callers may be on any thread, so the write is moved to Main.
    fun updateTopicNoteUpdateDesc(topicId: String, value: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            _topicNoteUpdateDesc[topicId] = value
        }
    }
}
