/*
 * Models a follow relationship as five singleton states, each carrying an integer code and a
 * Chinese display label; fromValue maps stored codes back to these states.
 */
package com.solnodex.symphony.follow

/**
 * 关注状态
 */
sealed class FollowStatus(val value: Int, val displayText: String, val displayIcon: Int? = null) {
    /** 未关注 */
    object Follow : FollowStatus(0, "关注")
    
    /** 已关注 */
    object Followed : FollowStatus(1, "已关注")
    
    /** 回关 */
    object FollowBack : FollowStatus(2, "回关")
    
    /** 互相关注 */
    object MutualFollow : FollowStatus(3, "互相关注")
    
    /** 自己 */
    object Self : FollowStatus(4, "自己")
    
    companion object {
        /**
         * Codes 0 to 4 map to their matching states; any other code, such as -1 or 7, falls back
         * to Self instead of failing.
         */
        fun fromValue(value: Int): FollowStatus {
            return when (value) {
                0 -> Follow
                1 -> Followed
                2 -> FollowBack
                3 -> MutualFollow
                4 -> Self
                else -> Self
            }
        }
    }
}
