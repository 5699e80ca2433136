/*
 * Toggles a note's like or collection state through the community API on an IO coroutine. On a
 * successful response it updates the entity's status and count in place, then pushes the new
 * numbers through NoteNumberHelper and signals NoteFeedRefreshHelper. checkToggleCollection first
 * fetches the current user's profile and shows a toast instead of acting when that user is
 * blacklisted. Each toggle has its own in-flight flag, so a repeat tap while a request is pending
 * is dropped; the flag is cleared after a success, a failed response or an exception.
 */
package com.solnodex.symphony.note.helper

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.note.feed.NoteFeedRefreshHelper
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 笔记动作类
 */
object NoteActionHelper {

    /**
     * Set before the collect request is launched and reset in every branch of its coroutine; while
     * true, further collection toggles return at once.
     */
    private var toggleCollectionRequesting //收藏状态修改中
            = false
    /**
     * Same guard for like requests, independent of the collection flag, so a like and a collect
     * can run together.
     */
    private var toggleLikeRequesting //点赞状态修改中
            = false
    private val communityApi: DynaCommunityApi = EntryPointAccessors.fromApplication(
            appCtx, DynaApiEntrypoint::class.java
    ).communityApi

    /**
     * Nothing here cancels this scope, so a launched request finishes even if its caller has gone
     * away.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun invokeToggleCollection(entity: NoteDetailsEntity, number: Int) {
        toggleCollection(entity, number)
    }

    fun invokeUnlessBlacklisted(function: () -> Unit, userInfo: UserInfo?) {
        // Only a value of exactly 1 blocks; a null userInfo or null isBlacklist lets the function
        // run.
        if (userInfo?.isBlacklist == 1) {
            //黑名单
            DynaToast.show(R.string.account_does_not_comply_community_norms)
            return
        }
        function.invoke()
    }


    /**
     * 修改收藏状态
     */
    private fun toggleCollection(entity: NoteDetailsEntity, number: Int) {
        if (toggleCollectionRequesting) {
            return
        }
        // A null noteId returns before the flag is set, so later toggles are not blocked.
        val noteId = entity.noteId ?: return
        toggleCollectionRequesting = true
        //是否收藏
        val isCollect = entity.isCollected()
        scope.launch {
            try {
                val response = communityApi.collect(noteId, 105, isCollect)
                if (response.isSuccess()) {
                    // Example: collected with totalCollect 3 gives diff -1, status 0 and total 2;
                    // uncollected with a null total gives 0 + 1 = 1. coerceAtLeast keeps a stale 0
                    // from dropping to -1.
                    val diff = if (isCollect) -1 else 1
                    entity.collectStatus = if (isCollect) 0 else 1
                    val totalCollect = entity.totalCollect ?: 0
                    entity.totalCollect = (totalCollect + diff).coerceAtLeast(0)

                    //通知改变状态
                    NoteNumberHelper.changeNoteNumber(
                            noteId,
                            entity.likeStatus ?: 0,
                            entity.totalLike ?: 0,
                            entity.totalComment ?: 0,
                            entity.collectStatus ?: 0,
                            entity.totalCollect ?: 0,
                            collectionKey = number
                    )

                    //收藏更新
                    CollectionsHelper.updateCountDiff(105, diff)

                    // Reset before the feed refresh so a toggle triggered by that refresh is not
                    // ignored.
                    toggleCollectionRequesting = false
                    NoteFeedRefreshHelper.onCollectionChanged()
                } else {
                    toggleCollectionRequesting = false
                }
            } catch (e: Exception) {
                DynaLog.e("修改收藏状态失败", e)
                toggleCollectionRequesting = false
            }
        }
    }

    fun checkToggleCollection(entity: NoteDetailsEntity, number: Int) {
        // The toggle only runs inside the profile callback, and only for a user who is not
        // blacklisted.
        checkUserState {
            invokeToggleCollection(entity, number)
        }
    }

    fun checkUserState(function: () -> Unit) {
        AccountProfileProvider.fetchCurrentUserInfo { userInfo ->
            invokeUnlessBlacklisted(function, userInfo)
        }
    }

    /**
     * 修改点赞状态
     */
    fun toggleLike(entity: NoteDetailsEntity, number: Int) {
        if (toggleLikeRequesting) {
            return
        }
        val noteId = entity.noteId ?: return
        toggleLikeRequesting = true
        //是否点赞
        val isLike = entity.likeStatus != 1
        scope.launch {
            try {
                val response = communityApi.like(noteId, 105, !isLike)
                if (response.isSuccess()) {
                    // Example: liked with totalLike 5 gives diff -1, status 0 and total 4.
                    val diff = if (isLike) 1 else -1
                    entity.likeStatus = if (isLike) 1 else 0
                    val totalLike = entity.totalLike ?: 0
                    entity.totalLike = (totalLike + diff).coerceAtLeast(0)

                    //通知改变状态
                    NoteNumberHelper.changeNoteNumber(
                            noteId,
                            entity.likeStatus ?: 0,
                            entity.totalLike ?: 0,
                            entity.totalComment ?: 0,
                            entity.collectStatus ?: 0,
                            entity.totalCollect ?: 0,
                            likeKey = number
                    )
                    toggleLikeRequesting = false
                    NoteFeedRefreshHelper.onLikeStatusChanged()
                } else {
                    toggleLikeRequesting = false
                }
            } catch (e: Exception) {
                DynaLog.e("修改点赞状态失败", e)
                toggleLikeRequesting = false
            }
        }
    }

}
