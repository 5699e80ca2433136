/*
 * Pages post cards for one category tab. For the collect and like sources it pages by cursor,
 * keeping the last returned id; for any other source it pages by label and page number. setupData
 * must run first: it fixes the label and source and starts a refresh, after which the base class
 * calls loadPage. Two collectors started at construction listen to shared collection and like
 * state and act only while the matching source is shown.
 */
package com.solnodex.symphony.post.category

import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.mine.mine.liked.RefreshLikedHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PostCategoryTabViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi
) : BasePagingViewModel<CardEpisodeModel>(
    getItemKey = { it.entityId ?: it.hashCode() },
    config = ComposePagingConfig(),
    false
) {
    private var labelId: String = ""
    // Cursor for the collect and like lists; an empty string asks for the first page.
    private var lastId: String = ""

    private var source: String = ""

    // Zero until a like-source first page loads; doMinePostRefresh compares it to decide on
    // staleness.
    private var lastRefreshTime: Long = 0
    // Lets setupData skip reloading a label that is already shown.
    private var isDataLoaded: Boolean = false

    companion object {
        const val SOURCE_COLLECT = "collect"
        const val SOURCE_LIKE = "like"
    }

    init {
        //监听收藏状态变化，用于更新收藏列表
        viewModelScope.launch {
            CollectionsHelper.collectionStateFlow.collectLatest { bean ->
                if (source == SOURCE_COLLECT) {
                    val bizId = bean?.bizId?.toLongOrNull()
                    if (bean?.status != 0 && bizId != null) {
                        refresh()
                    } else {
                        refresh()
                    }
                }
            }
        }
        //监听喜欢状态变化
        viewModelScope.launch {
            RefreshLikedHelper.likeStateFlow.collectLatest {
                if (source == SOURCE_LIKE) {
                    // Like changes do not refresh here; the helper is notified, and
                    // doMinePostRefresh later checks staleness.
                    RefreshLikedHelper.onMinePostStatusChanged()
                }
            }
        }
    }

    fun doMinePostRefresh() {
        if (RefreshLikedHelper.minePostNeedRefresh(lastRefreshTime)) {
            viewModelScope.launch {
                refresh()
            }
        }
    }

    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<CardEpisodeModel> {
        return try {
            val response = when (source) {
                SOURCE_COLLECT -> {
                    // Page 1 always sends an empty cursor, so a refresh restarts even when lastId
                    // still holds an older value.
                    val collectLastId = if (page == 1) "" else this.lastId
                    communityApi.postCollectList(collectLastId, pageSize)
                }

                SOURCE_LIKE -> {
                    val likeLastId = if (page == 1) "" else this.lastId
                    val result = communityApi.postLikeList(likeLastId, pageSize)
                    result
                }

                else -> {
                    legoApi.getPostList(labelId, page, pageSize)
                }
            }
            if (response.isSuccess()) {
                val newItems = response.data?.items ?: emptyList()

                // With pageSize 20, a page of 20 items reports more and a page of 12 ends paging;
                // a full final page costs one extra, empty request.
                val hasMore = newItems.size == pageSize

                if (source == SOURCE_COLLECT || source == SOURCE_LIKE) {
                    this.lastId = response.data?.lastId ?: ""

                    response.data?.let { data ->
                        RefreshLikedHelper.updateTabCount(
                            128,
                            data.total
                        )
                    }
                }
                // Only a fresh first page of likes stamps the time, not later pages.
                if (source == SOURCE_LIKE && page == 1) {
                    lastRefreshTime = System.currentTimeMillis()
                }
                PagingResult(newItems, hasMore)
            } else {
                // A failed response becomes an exception, which is logged below and rethrown so
                // the base class shows the error.
                throw createPagingBusinessException(response.message)
            }
        } catch (e: Exception) {
            DynaLog.e("加载专栏列表失败", e)
            throw e
        }
    }

    // Clears labelId and the loaded flag, so the next setupData call reloads for any label; source
    // is left unchanged.
    suspend fun resetToInitialState() {
        labelId = ""
        lastId = ""
        isDataLoaded = false
        clearUpdates()
    }

    fun setupData(
        labelId: String,
        source: String = "",
        forceRefreshPageState: Boolean = false
    ) {
        // The same label returns early even if a different source is passed.
        if (this.labelId == labelId && isDataLoaded) return

        this.labelId = labelId
        this.source = source
        this.lastId = ""
        isDataLoaded = true

        // The forced path uses refreshAsInitialPresentation instead of a plain refresh.
        if (forceRefreshPageState) {
            refreshAsInitialPresentation()
        } else {
            refresh()
        }
    }

    // Sends a content click event, with the tab id and name in the extra properties.
    fun trackContentClick(tabId: String, tabName: String, post: CardEpisodeModel) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(
                pageName = "专栏聚合详情页"
            ),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = post.name,
                contentId = post.entityId,
                contentType = post.contentType.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = mapOf(
                "post_tagid" to tabId,
                "category_tab" to tabName
            )
        )
    }
}
