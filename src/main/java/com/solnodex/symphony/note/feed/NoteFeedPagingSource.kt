/*
 * Loads pages of notes for a feed screen, choosing the backend call by the feed type and using a
 * string cursor as the page key. The shared path checks the response, updates tab counts and
 * unread state as side effects, and then builds a page whose next key is the returned cursor. The
 * collection feed goes through its own loader, which also reports the offline message and total.
 * Any exception during a load becomes a LoadResult.Error instead of escaping.
 */
package com.solnodex.symphony.note.feed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCollectionListEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.mine.mine.liked.RefreshLikedHelper
import com.solnodex.symphony.mine.mine.publish.OtherRefreshPublishHelper
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.note.helper.NoteNumberHelper

class NoteFeedPagingSource(
    private val searchRecommendApi: SearchRecommendApi,
    private val communityApi: DynaCommunityApi,
    private val fakeNoteId: String?,
    private val feedType: NoteFeedFragment.FeedType,
    private val onOfflineMessageReceived: ((String?,Int) -> Unit)?,
) : PagingSource<String, NoteDetailsEntity>() {

    interface Factory {

        fun create(
            fakeNoteId: String?,
            feedType: NoteFeedFragment.FeedType,
            onOfflineMessageReceived: ((String?,Int) -> Unit)?,
        ): NoteFeedPagingSource
    }

    override fun getRefreshKey(state: PagingState<String, NoteDetailsEntity>): String? {
        // A null refresh key makes a refresh start again from the first page, where the key is
        // null and the cursor becomes empty.
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, NoteDetailsEntity> {
        return try {
            // An empty cursor marks the first page, and the tab-count updates below run only then.
            val lastId = params.key ?: ""
            // only set for the publish feed, empty otherwise
            var uid = ""
            val response = when (feedType) {
                is NoteFeedFragment.FeedType.Feed -> {
                    searchRecommendApi.noteFeed(lastId, fakeNoteId.orEmpty(), params.loadSize)
                }
                is NoteFeedFragment.FeedType.Publish -> {
                    uid = feedType.uid
                    // A blank uid is the signed-in user's own list, read at request time.
                    searchRecommendApi.notePublishList(feedType.uid.ifEmpty { AccountProfileProvider.userIdString }, lastId, params.loadSize)
                }
                is NoteFeedFragment.FeedType.Collection -> {
                    // Collection returns its own result here and skips the shared response
                    // handling below.
                    return loadCollection(lastId, params)
                }
                is NoteFeedFragment.FeedType.Liked -> {
                    searchRecommendApi.noteLikeList(lastId, params.loadSize)
                }
                is NoteFeedFragment.FeedType.FollowFeed -> {
                    communityApi.followFeed(lastId, fakeNoteId.orEmpty(), params.loadSize)
                }
                else -> error("FeedType:${feedType.javaClass.simpleName} should be handled separately")
            }
            DynaLog.d("response=$response")
            if (response.isSuccess()) {
                // If data is null or of another type, the cast throws and the load ends as an
                // error.
                val listEntity = response.data as ListEntity
                if(feedType is NoteFeedFragment.FeedType.FollowFeed) {
                    FollowNoteFeedUnreadDotHelper.clearUnreadCount()
                } else if (feedType is NoteFeedFragment.FeedType.Publish) {
                    if (lastId.isEmpty()) {
                        // The other user's publish count is used only for a non-empty uid that
                        // differs from the signed-in user; otherwise the own count is updated.
                        if(feedType.uid != AccountProfileProvider.userIdString && feedType.uid.isNotEmpty()){
                            OtherRefreshPublishHelper.updateTabCount(contentType = 105,count = listEntity.total)
                        } else {
                            RefreshPublishHelper.updateTabCount(contentType = 105,count = listEntity.total)
                        }
                        // The topic config is updated only when the publish setting carries a
                        // non-empty entity id.
                        if(listEntity.publishSetting != null && listEntity.publishSetting?.entityId?.isNotEmpty() == true) {
                            RefreshPublishHelper.updateTopicConfig(listEntity.publishSetting!!)
                        }
                    }
                } else if (feedType is NoteFeedFragment.FeedType.Liked) {
                    // The liked tab count is refreshed only when loading the first page.
                    if (lastId.isEmpty() && (uid == AccountProfileProvider.userIdString || uid.isEmpty())) {
                        RefreshLikedHelper.updateTabCount(type = 105,count = listEntity.total)
                    }
                }
                val items = listEntity.items ?: emptyList()
                val nextKey = listEntity.lastId
                NoteNumberHelper.updateNoteNumber(items)
                // Paging ends when the server returns the same cursor that was requested. For
                // example, a request with key "abc" that gets back lastId "abc" yields a null next
                // key, so no further appends are made.
                LoadResult.Page(items, params.key, if(nextKey == params.key) null else nextKey)
            } else {
                val message = response.message
                LoadResult.Error(Exception(message))
            }
        } catch (e: Exception) {
            DynaLog.e("笔记feed接口报错", e)
            LoadResult.Error(e)
        }
    }

    private suspend fun loadCollection(lastId: String, params: LoadParams<String>): LoadResult<String, NoteDetailsEntity> {
        return try {
            val response = communityApi.getCollectedNoteFeed(lastId, params.loadSize)
            DynaLog.d("collection response=$response")
            if (response.isSuccess()) {
                // This is a nullable cast, so missing data gives an empty page rather than an
                // error.
                val listEntity = response.data as NoteCollectionListEntity?
                if (lastId.isEmpty()) {
                    // The message and total go to the caller only on the first page, with a total
                    // of 0 when the entity is absent.
                    onOfflineMessageReceived?.invoke(listEntity?.getMessage(),listEntity?.total?:0)
                }
                val items = listEntity?.items ?: emptyList()
                val nextKey = listEntity?.lastId
                if (listEntity != null) {
                    CollectionsHelper.updateCount(contentType = 105,count = listEntity.total)
                }
                NoteNumberHelper.updateNoteNumber(items)
                // The next key is null when the cursor repeats or when hasMore is explicitly
                // false. A null hasMore still lets paging continue.
                LoadResult.Page(items, params.key, if(nextKey == params.key) null else {
                    if(listEntity?.hasMore == false) {
                        null
                    }
                    else {
                        nextKey
                    }
                } )
            } else {
                val message = response.message
                LoadResult.Error(Exception(message))
            }
        } catch (e: Exception) {
            DynaLog.e("笔记收藏列表接口报错", e)
            LoadResult.Error(e)
        }
    }
}
