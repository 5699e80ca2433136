/*
 * Immutable account profile record in which every field has a default, so a snapshot can be built
 * with no arguments.
 */
package com.solnodex.symphony.common.account.profile

data class AccountProfileSnapshot(
    val uid: Long = 0L,
    val nickname: String? = null,
    val avatar: String? = null,
    val userIntro: String? = null,
    val phone: String? = null,
    val loginType: Int? = null,
    val loginSource: Int? = null,
    val region: String? = null,
    val isVip: Boolean = false,
    val isAvatarChecking: Boolean = false,
    val isBlacklist: Boolean = false,
    val isDefaultProfile: Boolean = false,
    val stats: AccountProfileStats = AccountProfileStats(),
) {
    /**
     * True only for a positive uid, so the default 0 and any negative value both mean there is no
     * user.
     */
    val hasUserId: Boolean
        get() = uid > 0L
}
