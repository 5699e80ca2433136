/*
 * Builds a paged, cached stream of adapter items from a fixed list of card models. A Pager loading
 * pages of 3 with a prefetch distance of 2 gets each paging source from the injected factory,
 * passing the cards and the secondary-page flag. Every loaded card is then expanded into one or
 * more wrapper items, and the result is cached in the view model's scope so collectors share the
 * loaded pages.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerPagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CardContainerViewModel(
    private val cardContainerPagingSourceFactory: CardContainerPagingSource.Factory,
    private val cards: List<UIModel>,
    private val isSecondaryPage: Boolean
) : BaseViewModel() {
    private val supportedLayoutTpl = listOf(
        UIModel.TYPE_PHONE_RADIO,
        UIModel.TYPE_PHONE_MUSIC_REC,
        UIModel.TYPE_PHONE_MUSICLIST,
        UIModel.TYPE_PHONE_AUDIOLIST
    )

    /**
     * The pagingSourceFactory lambda runs again after each invalidation, because Paging needs a
     * fresh source for every generation.
     */
    val dataFlow: Flow<PagingData<CardContainerListAdapter.CardListDetailAdapterWrapper>> = Pager(
        PagingConfig(
            pageSize = 3,
            prefetchDistance = 2
        ),
        pagingSourceFactory = {
            createPagingSource(this)
        }
    ).flow.map { pagingData ->
        pagingData.flatMap { cardListDetail ->
            // Audio lists expand into a header item (-1) followed by one item per episode
            if (cardListDetail.layoutTpl == UIModel.TYPE_PHONE_AUDIOLIST) {
                // Example: an audio list with 3 episodes yields 4 items with indices -1, 0, 1 and
                // 2; with null episodes only the header at -1 is emitted.
                val list =
                    ArrayList<CardContainerListAdapter.CardListDetailAdapterWrapper>()
                list.add(
                    CardContainerListAdapter.CardListDetailAdapterWrapper(
                        cardListDetail,
                        detailsIndex = -1
                    )
                )
                cardListDetail.episodes?.let {
                    for (i in it.indices) {
                        list.add(
                            CardContainerListAdapter.CardListDetailAdapterWrapper(
                                cardListDetail,
                                i
                            )
                        )
                    }
                }
                list
            } else {
                // Every other layout maps to exactly one item at index 0, so it takes a single row
                // in the list.
                listOf(
                    CardContainerListAdapter.CardListDetailAdapterWrapper(
                        cardListDetail,
                        detailsIndex = 0
                    )
                )
            }
        }
    }.cachedIn(viewModelScope)

    companion object {
        @JvmStatic
        fun createPagingSource(model: CardContainerViewModel) =
            model.cardContainerPagingSourceFactory.create(model.cards, model.isSecondaryPage)
    }

    /**
     * Creates the view model with the card list and page flag supplied at creation time.
     */
    interface Factory {
        fun create(cards: List<UIModel>, isSecondaryPage: Boolean): CardContainerViewModel
    }
}
