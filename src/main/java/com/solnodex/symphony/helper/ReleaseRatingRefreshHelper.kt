/*
 * Broadcasts comment refresh events to every current collector of refreshSharedFlow: either a full
 * reload or one comment's like state. Each notify method launches its own coroutine on an
 * IO-dispatched scope, so the caller never suspends. The flow has no replay or buffer, so an event
 * sent while nothing collects is lost, and emit waits until each collector has taken it.
 */
package com.solnodex.symphony.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 发布评论刷新通知帮助类
 */
object ReleaseRatingRefreshHelper {
    
    /**
     * 刷新事件
     */
    sealed class RefreshEvent {
        /**
         * 全部刷新
         */
        data object FullRefresh : RefreshEvent()
        
        /**
         * 点赞状态更新
         */
        data class LikeStatusUpdate(
            val commentId: String,
            val isLiked: Boolean,
            val likeCount: Int
        ) : RefreshEvent()
    }
    
    /**
     * 刷新事件流
     */
    private val _refreshSharedFlow = MutableSharedFlow<RefreshEvent>()
    
    /**
     * 公开的刷新事件流（只读）
     */
    val refreshSharedFlow: SharedFlow<RefreshEvent> = _refreshSharedFlow.asSharedFlow()
    
    /**
     * 协程作用域，用于异步发送事件
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    
    /**
     * 发送全部刷新事件
     */
    fun notifyFullRefresh() {
        // Each notification is a separate launch, so two quick calls may reach collectors in
        // either order.
        coroutineScope.launch {
            _refreshSharedFlow.emit(RefreshEvent.FullRefresh)
        }
    }
    
    /**
     * 发送点赞状态更新事件
     * @param commentId 评论ID
     * @param isLiked 是否点赞
     * @param likeCount 点赞数量
     */
    fun notifyLikeStatusUpdate(commentId: String, isLiked: Boolean, likeCount: Int) {
        coroutineScope.launch {
            // The id, flag and count travel in one immutable event, so a collector always sees
            // them together.
            _refreshSharedFlow.emit(
                RefreshEvent.LikeStatusUpdate(
                    commentId = commentId,
                    isLiked = isLiked,
                    likeCount = likeCount
                )
            )
        }
    }
}
