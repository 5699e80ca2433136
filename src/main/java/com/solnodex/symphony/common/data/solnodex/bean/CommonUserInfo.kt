/*
 * Declares read-only, nullable user profile fields that implementers supply; noteLikeCount is
 * deprecated with a message pointing to status.likeCount.
 */
package com.solnodex.symphony.common.data.solnodex.bean

/**
 * 用户信息
 */
interface CommonUserInfo {
    val uid: Long?

    val nickname: String?

    val avatar: String?

    val userIntro: String?

    val region: String?

    @Deprecated("使用status.likeCount")
    val noteLikeCount: Int?

    /**
     * 关系状态
     */
    val relationStatus: Int?

    /**
     * 用户统计信息
     */
    val stats: UserCountStatus?
}
