package com.solnodex.symphony.note.helper

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * Unread count of the follow feed: drives the red dot on the follow sub-tab and the feed's refresh
 * on resume. Read from the server on first use and on each refresh; cleared when the first page of
 * the follow feed is loaded.
 */
object FollowNoteFeedUnreadDotHelper {

    private val communityApi: DynaCommunityApi by lazy {
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).communityApi
    }

    private val scope = CoroutineScope(Dispatchers.IO)

    private val _unreadCountStateFlow = MutableStateFlow(0)
    val unreadCountStateFlow: StateFlow<Int> = _unreadCountStateFlow.asStateFlow()

    init {
        refreshUnreadCount()
    }

    fun hasUnreadCount(): Boolean = _unreadCountStateFlow.value > 0

    fun refreshUnreadCount() {
        scope.launch {
            try {
                val response = communityApi.getFollowFeedUnreadCount()
                if (response.isSuccess()) {
                    _unreadCountStateFlow.value = response.data?.count ?: 0
                }
            } catch (e: Exception) {
                DynaLog.e("获取关注未读数失败", e)
            }
        }
    }

    /**
     * The dot goes at once; the server is told that the follow feed has been read.
     */
    fun clearUnreadCount() {
        _unreadCountStateFlow.value = 0
        scope.launch {
            try {
                communityApi.clearFollowFeedUnreadCount()
            } catch (e: Exception) {
                DynaLog.e("清除关注未读数失败", e)
            }
        }
    }
}
