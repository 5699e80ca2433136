/*
 * Exposes the recommend list as a paging flow. It is cached in viewModelScope, so collectors share
 * the loaded pages while the ViewModel lives. Pages hold 20 items, with a prefetch distance of 10.
 */
package com.solnodex.symphony.pagecontainer.featured

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.pagecontainer.featured.repository.FeaturedRecommendRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * 推荐页面 ViewModel
 */
class FeaturedRecommendViewModel @Inject constructor(
    private val repository: FeaturedRecommendRepository
) : BaseViewModel() {

    /**
     * The factory reads this only when it creates a new paging source. A change therefore applies
     * after the next refresh or invalidation.
     */
    internal var bannerCardIds: String = ""

    /**
     * 推荐列表分页流
     */
    val pagingDataFlow: Flow<PagingData<CardListDetail>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            prefetchDistance = 10
        ),
        pagingSourceFactory = { FeaturedRecommendPagingSource(repository, bannerCardIds) }
    ).flow.cachedIn(viewModelScope)

    fun setBannerCardIds(cardIds: String) {
        bannerCardIds = cardIds
    }
}
