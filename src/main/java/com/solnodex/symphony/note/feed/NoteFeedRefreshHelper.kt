/*
 * Records, per category, the wall-clock time of the latest collection, like or own-note change in
 * process-wide state. A feed passes the time it last loaded, and it needs a refresh only if a
 * change happened strictly later. For example, a load at 1000 and a change at 1500 gives true.
 * Because the initial time is 0, no refresh is needed until the first change.
 */
package com.solnodex.symphony.note.feed

/**
 * notefeed列表弱刷新辅助类
 */
object NoteFeedRefreshHelper {

    /**
     * 上次收藏状态变化的时间戳
     */
    private var collectionChangedTime: Long = 0L

    /**
     * 上次点赞状态变化的时间戳
     */
    private var likeChangedTime: Long = 0L

    /**
     * 其他笔记状态变化的时间戳
     */
    private var mineNoteChangedTime: Long = 0L

    fun collectionFeedNeedRefresh(timestamp: Long): Boolean {
        return timestamp < collectionChangedTime
    }

    fun likeFeedNeedRefresh(timestamp: Long): Boolean {
        return timestamp < likeChangedTime
    }

    fun mineNoteFeedNeedRefresh(timestamp: Long): Boolean {
        return timestamp < mineNoteChangedTime
    }

    fun onCollectionChanged() {
        collectionChangedTime = System.currentTimeMillis()
    }

    fun onLikeStatusChanged() {
        likeChangedTime = System.currentTimeMillis()
    }

    fun onMineNoteStatusChanged() {
        mineNoteChangedTime = System.currentTimeMillis()
    }

}
