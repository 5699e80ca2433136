/*
 * Loads a two-phase feed through Paging: card pages come from the multi-card API until it reports
 * no more, then note pages come from the recommend or follow feed, keyed by the last id returned.
 * One LoadKey carries the state of both phases between load calls. The resIds field is filled from
 * a record-note card and passed on to the recommend feed request. Any backend failure or other
 * exception ends as LoadResult.Error.
 */
package com.solnodex.symphony.note.feed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.note.helper.NoteNumberHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

/**
 * 分页加载混合数据
 *   0-n.多卡片数据（模拟分页），
 *   n+1-... 笔记评论流
 */
class CommunityFeedPagingSource @AssistedInject constructor(
    private val searchRecommendApi: SearchRecommendApi,
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi,
    @Assisted("fakeNoteId") private val fakeNoteId: String?,
    @Assisted private val feedType: NoteFeedFragment.FeedType
) : PagingSource<CommunityFeedPagingSource.LoadKey, CrateDiggingListItem>() {
    /**
     * Evaluated once per instance; when false, the note phase is skipped and paging ends with the
     * card phase.
     */
    private val hasNoteCard = feedType.hasNoteCard()

    /**
     * 多卡片的分页状态，以及笔记流的分页键
     */
    data class LoadKey(
        val multiCardHasMore: Boolean = true,
        val multiCardPageNo: Int = 1,
        val multiCardHasData: Boolean = false,
        val pageKey: String? = null,
    )

    /**
     * Returning null makes every refresh restart from a default LoadKey, that is, card page 1 with
     * no note key.
     */
    override fun getRefreshKey(state: PagingState<LoadKey, CrateDiggingListItem>): LoadKey? {
        return null
    }

    /**
     * Kept across load calls on this instance, so a later note request reuses the ids seen on an
     * earlier card page.
     */
    private var resIds: String? = null

    override suspend fun load(params: LoadParams<LoadKey>): LoadResult<LoadKey, CrateDiggingListItem> {
        return try {
            // A null key (first load) becomes the defaults: cards still pending, page 1, no data
            // yet, no note key.
            val loadKey = params.key ?: LoadKey()
            var multiCardHasMore = loadKey.multiCardHasMore
            var multiCardPageNo = loadKey.multiCardPageNo
            var multiCardHasData = loadKey.multiCardHasData
            // Stays equal to the incoming key unless a note page is fetched, which lets the end
            // check below detect an unchanged cursor.
            var pageKey = loadKey.pageKey ?: ""
            val dataSource: MutableList<CrateDiggingListItem> = mutableListOf()

            // 解析多卡片
            if (loadKey.multiCardHasMore) {
                val res = legoApi.getMultiCardInfo(
                    feedType.findCardIdStr() ?: "",
                    loadKey.multiCardPageNo,
                    params.loadSize
                )
                // The message is passed into the exception, and the catch below turns it into an
                // error page.
                if (!res.isSuccess()) throw CommunityFeedBackendMessageException(res.message.orEmpty())
                // Topic-community cards with no episodes are dropped before anything else. The
                // page number only advances while the server reports more, so it ends up pointing
                // at the next page to request.
                val list = (res.data as ListEntity<CardListDetail>).let {
                    (it.items ?: listOf()).filterNot { item ->
                        item.layoutTpl == UIModel.TYPE_PHONE_TOPIC_COMMUNITY && item.episodes.isNullOrEmpty()
                    }.apply {
                        multiCardHasMore = it.hasMore == true
                        multiCardPageNo = if (multiCardHasMore) multiCardPageNo + 1 else multiCardPageNo
                    }
                }
                val validList = list.filter { card ->
                    card.layoutTpl in UIModel.communityTypes
                }.map { CrateDiggingListItem.CardItem(it) }
                // Only page 1 can set this flag, and it stays set through later keys. It decides
                // whether the follow feed shows an empty placeholder.
                if (loadKey.multiCardPageNo == 1 && validList.isNotEmpty()) {
                    multiCardHasData = true
                }
                // The record-note card is looked up in the filtered list, before the
                // community-type filter, so it does not need to be a community type.
                list.firstOrNull() {it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE}?.let {
                    resIds = it.extParams?.resIds
                }

                // entityId 为 -1 的首个条目是投票，单独拆出；其余条目写入当前时间
                val timestamp = System.currentTimeMillis()
                validList.forEach {
                    val episodes = it.card.episodes ?: emptyList()
                    val firstEp = episodes.firstOrNull()
                    // Episodes ["-1", a, b] give vote = "-1" with [a, b]; [a, b] gives no vote
                    // with [a, b].
                    val list = if (firstEp?.entityId == "-1") {
                        firstEp to (episodes.drop(1))
                    } else {
                        null to episodes
                    }
                    val voteEpisode = list.first
                    val epsExcludeVoteEp = list.second!!

                    val cardItem = it.card.copy(
                        episodes = epsExcludeVoteEp
                    )
                    // Every remaining episode receives the same load-time stamp as its release
                    // time.
                    epsExcludeVoteEp.forEach { ep -> ep.releaseTime = timestamp.toString() }
                    val listItem = CrateDiggingListItem.CardItem(
                        cardItem,
                        voteEpisode
                    )
                    dataSource.add(listItem)
                }
            }

            // This can run in the same load call as the last card page, so one page may hold both
            // cards and the first notes.
            if (!multiCardHasMore && hasNoteCard) {
                val res = when(feedType){
                    is NoteFeedFragment.FeedType.Feed -> searchRecommendApi.noteFeed(
                        lastId = loadKey.pageKey.orEmpty(),
                        noteId = fakeNoteId.orEmpty(),
                        pageSize = params.loadSize,
                        resIds = resIds
                    )
                    is NoteFeedFragment.FeedType.FollowFeed -> communityApi.followFeed(
                        lastId = loadKey.pageKey.orEmpty(),
                        noteId = fakeNoteId.orEmpty(),
                        pageSize = params.loadSize,
                    )
                    else -> null
                }
                // A feed type other than Feed or FollowFeed yields a null response and therefore
                // an error with an empty message.
                if (res?.isSuccess() != true) throw CommunityFeedBackendMessageException(res?.message.orEmpty())
                // Only the first follow-feed note page, the one with no cursor, clears the unread
                // count.
                if(feedType is NoteFeedFragment.FeedType.FollowFeed && loadKey.pageKey.isNullOrEmpty()){
                    FollowNoteFeedUnreadDotHelper.clearUnreadCount()
                }
                val list = (res.data as ListEntity<NoteDetailsEntity>).let {
                    it.items ?: listOf()
                }
                if (list.isNotEmpty()) {
                    // Content type "105" becomes a note card and "124" becomes a topic item; any
                    // other type becomes an empty placeholder item.
                    dataSource.addAll(list.map {
                        when (it.contentType) {
                            "105" -> {
                                CrateDiggingListItem.NoteCardItem(it)
                            }
                            /** 124 话题 */
                            "124" -> {
                                CrateDiggingListItem.VinylTopicItem(null, 0, it)
                            }

                            else -> {
                                CrateDiggingListItem.NoteCardEmptyItem()
                            }
                        }
                    })
                } else {
                    // An empty first follow page gets a placeholder only when the card phase
                    // showed data on page 1.
                    if (feedType is NoteFeedFragment.FeedType.FollowFeed && pageKey.isEmpty() && multiCardHasData) {
                        dataSource.add(CrateDiggingListItem.NoteCardEmptyItem())
                    }
                }
                NoteNumberHelper.updateNoteNumber(list)
                // A missing lastId becomes "", which ends paging at the check below.
                pageKey = (res.data as ListEntity<NoteDetailsEntity>).lastId
                    ?: ""
            }

            LoadResult.Page(
                dataSource,
                params.key,
                if (!multiCardHasMore && (pageKey.isEmpty() || pageKey == loadKey.pageKey)) {
                    // Paging ends once cards are exhausted and the note cursor is empty or did not
                    // move. For example, sending "x" and getting "x" back ends paging, which
                    // prevents endless reloads.
                    null
                } else {
                    // While cards remain, a next key is always produced, even if this page was
                    // empty.
                    LoadKey(
                        multiCardHasMore,
                        multiCardPageNo,
                        multiCardHasData,
                        pageKey
                    )
                }
            )
        } catch (e: Exception) {
            // Catches every exception, including failed casts of the response data, so the pager
            // gets an error state instead of a crash.
            DynaLog.e("CommunityFeedPagingSource 接口报错", e)
            LoadResult.Error(e)
        }
    }

    /**
     * Dagger generates this factory; create passes in the two runtime arguments, while the APIs
     * are injected.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("fakeNoteId") fakeNoteId: String?,
            feedType: NoteFeedFragment.FeedType
        ): CommunityFeedPagingSource
    }
}
