/*
 * Supplies the featured page's data by passing calls straight to two API services: banner cards
 * looked up by card IDs, and a paged recommendation feed.
 */
package com.solnodex.symphony.pagecontainer.featured.repository

import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity

import javax.inject.Inject

class FeaturedRecommendRepository @Inject constructor(
    private val legoApiService: LegoApiService,
    private val searchRecommendApi: SearchRecommendApi,
) {
    suspend fun getBannerList(cardIds: String): DynaResponse<ListEntity<CardListDetail>> {
        // The values 1 and 30 are always passed after the IDs, so callers cannot change them.
        return legoApiService.getMultiCardInfo(cardIds, 1, 30)
    }

    /**
     * Both arguments go through unchanged, so the caller keeps track of lastId between pages.
     */
    suspend fun getRecommendList(lastId: String, pageSize: Int): DynaResponse<ListEntity<CardListDetail>> {
        return searchRecommendApi.getRecommendFeedPost(lastId, pageSize)
    }
}
