/*
 * Holds three profile counters, each defaulting to zero when not set.
 */
package com.solnodex.symphony.common.account.profile

data class AccountProfileStats(
    val likeCount: Int = 0,
    val followingCount: Int = 0,
    val followerCount: Int = 0,
)
