/*
 * Loads featured recommend cards page by page, keyed by a string cursor. The first load uses an
 * empty key: it fetches banner cards for the given ids, then appends the recommend list. Later
 * pages pass the server's lastId as the key. Any exception is logged and returned as
 * LoadResult.Error.
 */
package com.solnodex.symphony.pagecontainer.featured

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.pagecontainer.featured.adapter.StationCardViewHolder
import com.solnodex.symphony.pagecontainer.featured.repository.FeaturedRecommendRepository

/**
 * 推荐列表分页数据源
 */
class FeaturedRecommendPagingSource(
    private val repository: FeaturedRecommendRepository,
    private val bannerCardIds: String,
    private val pageSize: Int = 20
) : PagingSource<String, CardListDetail>() {

    /**
     * Null means a refresh always restarts from the first page, so banners are fetched again.
     */
    override fun getRefreshKey(state: PagingState<String, CardListDetail>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, CardListDetail> {
        DynaLog.d("加载推荐列表")
        return try {
            // A null key is mapped to empty, which marks the first page for both banners and
            // isFeedFirst.
            val key = params.key ?: ""
            val cardListDetailList: MutableList<CardListDetail> = mutableListOf()
            //需要加载首屏的Banner 的 phone_banner_ff 和 phone_banner_station
            if (key.isEmpty() && bannerCardIds.isNotEmpty()) {
                val bannerRes = repository.getBannerList(bannerCardIds)
                // FF banners are kept only when they have episodes. A station banner with
                // isSelfDestruct == 1 is dropped once its stored value equals "1".
                bannerRes.data?.items?.forEach { card ->
                    if (card.layoutTpl == UIModel.TYPE_PHONE_BANNER_FF
                        && !card.episodes.isNullOrEmpty()) {
                        cardListDetailList.add(card)
                    }
                    if (card.layoutTpl == UIModel.TYPE_PHONE_BANNER_STATION) {
                        if (card.isSelfDestruct == 1) {
                            val stationCardValue = SpUtils.getValue(StationCardViewHolder.getStationCardKey(card), "")
                            if (stationCardValue != "1") {
                                cardListDetailList.add(card)
                            }
                        } else {
                            cardListDetailList.add(card)
                        }
                    }
                }
            }

            val recommendRes = repository.getRecommendList(key, pageSize)
            // Only the first recommend item of the first page is flagged as feed-first.
            if (key.isEmpty()) {
                recommendRes.data?.items?.firstOrNull()?.let {
                    it.isFeedFirst = true
                }
            }

            cardListDetailList.addAll(recommendRes.data?.items?: emptyList())

            LoadResult.Page(
                data = cardListDetailList,
                prevKey = null,
                nextKey = if (cardListDetailList.size < pageSize) null else recommendRes.data?.lastId
            )

        } catch (e: Exception) {
            DynaLog.e("加载推荐列表失败", e)
            LoadResult.Error(e)
        }
    }
}
