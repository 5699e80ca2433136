/*
 * Loads card content for a card container as pages, splitting the given cards into two groups:
 * single-request cards, fetched one per call and only on the first page, and batched cards,
 * fetched together in one paged call. On the first page, cached responses from CardDataHolder can
 * replace a network call, and fresh responses for single-request cards are written back to that
 * cache. All requests run as async children inside a Main-dispatcher block and are awaited in the
 * order they were queued. Any exception becomes LoadResult.Error.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.lib.image.extensions.syncPreloadImage
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.pagecontainer.cardcontainer.items.ClassificationPlayListHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import unnamed.ResponseErrors

/**
 * The API service and speaker manager are injected, while the card list and the secondary-page
 * flag come from Factory.create for each paging source.
 */
class CardContainerPagingSource @AssistedInject constructor(
    private val legoApi: LegoApiService,
    private val speakerManager: SpeakerManager,
    @Assisted private val cards: List<UIModel>,
    @Assisted private val isSecondaryPage: Boolean
) : PagingSource<Int, CardListDetail>() {

    /**
     * Cards with these templates each get their own request for page 1 with size 1.
     */
    private val singleRequestType = listOf(UIModel.TYPE_PHONE_RADIO, UIModel.TYPE_PHONE_MUSIC_REC)
    /**
     * Cards with these templates are joined into one comma-separated request that pages with size
     * 3.
     */
    private val mutableRequestType = listOf(UIModel.TYPE_PHONE_MUSICLIST, UIModel.TYPE_PHONE_AUDIOLIST)

    /**
     * Returning null makes a refresh call load with a null key, so it starts again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, CardListDetail>): Int? {
        return null
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CardListDetail> {
        // A null key means the initial load or a refresh, which maps to page 1.
        val page = params.key ?: 1
        val nextKey = null
        // The initial load has no prevKey, so nothing is prepended; key 3 gives 2, and key 1 gives
        // 0, which is coerced to 1.
        val prevKey = params.key?.let { key -> (key - 1).coerceAtLeast(1) }
        return try {
            val singleRequestCard = cards.filter { it.layoutTpl in singleRequestType }

            val mutableRequestCard = cards.filter { it.layoutTpl in mutableRequestType }

            DynaLog.d(
                "singleRequestCard:${singleRequestCard.joinToString { it.cardId.toString() }}." +
                        " mutableRequestCard:${mutableRequestCard.joinToString { it.cardId.toString() }}"
            )
            val requestDeferredList = mutableListOf<Deferred<DynaResponse<ListEntity<CardListDetail>>>>()
            val list = mutableListOf<CardListDetail>()
            // Async blocks started here are children of this scope, so withContext waits for them.
            // A child that throws cancels the scope and the exception reaches the catch below.
            withContext(Dispatchers.Main) {
                // Pages after the first request only the batched cards.
                if (page == 1) {
                    // 获取单个卡片信息
                    singleRequestCard.forEach { card ->
                        val cacheData = CardDataHolder.getCache(card.cardId)
                        // A cached radio card is used as is, with no network call.
                        if (card.layoutTpl == UIModel.TYPE_PHONE_RADIO && cacheData != null) {
                            list.addAll(cacheData.data?.items.orEmpty())
                            return@forEach
                        }
                        // A music recommendation card reuses its cache only while it is the card
                        // being played.
                        if (card.layoutTpl == UIModel.TYPE_PHONE_MUSIC_REC) {
                            val speakerController = speakerManager.currentSpeakerController
                            val isCurCard = if (speakerController == null) {
                                // 无音箱播放 只判断本地播放
                                MusicPlayManager.isPlayingCard(card.cardId)
                            } else {
                                // With a speaker, the card counts as current when the playback
                                // tag's source type is CLASSIFICATION and its content type matches
                                // the first cached item; without a cache this is false.
                                speakerController.playMetadata.value.parseGoerdynaMediaEchoInfo()
                                    ?.gdTag?.let {
                                        it.sourceType == GoerdynaContentSource.CLASSIFICATION.sourceType &&
                                                cacheData?.data?.items?.firstOrNull()
                                                    ?.let { detail -> detail.contentType == it.contentType } == true
                                    } ?: false
                            }
                            // Otherwise the card falls through to a fresh request below.
                            if (isCurCard && cacheData != null) {
                                list.addAll(cacheData.data?.items.orEmpty())
                                return@forEach
                            }
                        }
                        val requestDeferred = async {
                            val response =
                                legoApi.getMultiCardInfo(card.cardId.toString(), 1, 1)
                            if (response.isSuccess()) {
                                // Items are marked speakerOnly exactly when the card's
                                // displayStrategy is 2.
                                response.data?.items?.forEach { it.speakerOnly = card.displayStrategy == 2 }

                                // 如果是主流派卡片，则设置播放列表并预取前4个封面
                                if (card.layoutTpl == UIModel.TYPE_PHONE_MUSIC_REC) {
                                    // The play list is built from the first item's episodes,
                                    // starting at position 0, and is empty if there are none.
                                    ClassificationPlayListHelper.setPlayList(
                                        card.cardId,
                                        0,
                                        response.data?.items?.firstOrNull()?.episodes?.map { it.toEpisodesBean() }
                                            ?: emptyList()
                                    )
                                    // On a secondary page the response returns before any cover
                                    // preloading.
                                    if (isSecondaryPage) {
                                        // 主流派二级页不预加载
                                        return@async response
                                    }
                                    // The first four covers load in parallel on IO and are
                                    // awaited, so this deferred completes only after they are
                                    // loaded.
                                    response.data?.items?.firstOrNull()?.episodes
                                        ?.take(4)
                                        ?.map {
                                            async(Dispatchers.IO) { it.pic.syncPreloadImage() }
                                        }
                                        ?.forEach { it.await() }
                                } else {
                                    // Other single-request cards start preloading every episode
                                    // cover without waiting for it to finish.
                                    if (!isSecondaryPage) {
                                        response.data?.items?.forEach { item ->
                                            item.episodes?.forEach { episode ->
                                                episode.pic.preloadImage()
                                            }
                                        }
                                    }

                                }
                                response
                            } else {
                                // A failed response throws, which fails the whole load.
                                throw Exception("获取卡片信息失败：${card.cardId}, ${response.toJson()}")
                            }
                        }
                        requestDeferredList.add(requestDeferred)
                    }
                }

                // The batch is requested for every page, not only the first.
                if (mutableRequestCard.isNotEmpty()) {
                    val requestDeferred = async {
                        // For example, cards 11 and 12 on page 2 request "11,12" with page 2 and
                        // size 3.
                        val response = legoApi.getMultiCardInfo(
                            mutableRequestCard.joinToString(",") { it.cardId.toString() },
                            page,
                            3
                        )
                        if (response.isSuccess()) {
                            // Each item is matched to its card by cardId; an unmatched item gets
                            // false because null == 2 is false.
                            response.data?.items?.forEach { item ->
                                val card =
                                    mutableRequestCard.firstOrNull { it.cardId == item.cardId }
                                item.speakerOnly = card?.displayStrategy == 2
                            }
                            response
                        } else {
                            throw Exception(
                                "获取卡片信息失败：${
                                    mutableRequestCard.joinToString(",") {
                                        it.cardId.toString()
                                    }
                                }, ${response.toJson()}"
                            )
                        }
                    }
                    requestDeferredList.add(requestDeferred)
                }
                // Results are awaited in queue order: single-request cards first, then the batch.
                // Cached items were already added to the list earlier.
                requestDeferredList.forEach {
                    val response = it.await()
                    if (!response.isSuccess()) {
                        ResponseErrors.fail(response.message)
                        return@withContext
                    }
                    val items = response.data?.items
                    // A response that holds a single-request item is cached under its first item's
                    // cardId, so a later first-page load can reuse it.
                    if (items?.any { it.layoutTpl in singleRequestType } == true) {
                        val cardId = items.firstOrNull()?.cardId ?: 0
                        CardDataHolder.putCache(cardId, response)
                    }
                    list.addAll(items ?: emptyList())
                }
            }

            // A non-empty page advances the key, for example page 2 with items gives nextKey 3. An
            // empty page gives null, which ends appending.
            LoadResult.Page(
                data = list,
                prevKey = prevKey,
                nextKey = if (list.isNotEmpty()) page + 1 else nextKey
            )

        } catch (e: Exception) {
            e.printStackTrace()
            // Paging reports the failure to the UI as a load error rather than crashing.
            LoadResult.Error(e)
        }

    }

    /**
     * Dagger builds this factory so callers can supply the card list and page flag while the
     * service dependencies are injected.
     */
    @AssistedFactory
    interface Factory {
        fun create(cards: List<UIModel>, isSecondaryPage: Boolean): CardContainerPagingSource
    }
}
