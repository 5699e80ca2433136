/*
 * Gives callers one static entry point to the current user's profile by forwarding each call to
 * the profile access held in AccountAccessRegistry. It also adds AccountProfileSnapshot views
 * built from UserInfo. The access is looked up on every call, so registering a new implementation
 * changes the target of later calls without touching callers.
 */
package com.solnodex.symphony.common.account.profile

import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.symphony.common.account.AccountAccessRegistry
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.flow.StateFlow

object AccountProfileProvider {
    const val EXTRA_PROFILE_UPDATED = "EXTRA_RESULT_DEFAULT"
    /**
     * A getter rather than a stored value, so each call reads the registry afresh.
     */
    private val profileAccess: AccountProfileAccess
        get() = AccountAccessRegistry.profileAccess

    fun getUserId(): Long = profileAccess.getUserId()

    fun getUserPhoneNoString(): Any? = profileAccess.getUserPhoneNoString()

    fun getUserIdString(): String = profileAccess.getUserIdString()

    fun getUserInfoStateFlow(): StateFlow<UserInfo?> = profileAccess.getUserInfoStateFlow()

    /**
     * Reads the state flow's current value and triggers no fetch.
     */
    fun getCurrentUserInfo(): UserInfo? = getUserInfoStateFlow().value

    /**
     * Converts only the held value; it is null when the flow's value is null.
     */
    fun getCurrentProfileSnapshot(): AccountProfileSnapshot? = getCurrentUserInfo()?.toAccountProfileSnapshot()

    fun getAnalyticsUserProperty(): AnalyticsUserProperty? = profileAccess.getAnalyticsUserProperty()

    fun getVipStatus(): Boolean = profileAccess.vipStatus

    // The property forms the callers read; each forwards to its getter above.
    val userId: Long @JvmName("userIdValue") get() = getUserId()
    val userIdString: String @JvmName("userIdStringValue") get() = getUserIdString()
    val userInfoStateFlow: StateFlow<UserInfo?> @JvmName("userInfoStateFlowValue") get() = getUserInfoStateFlow()
    val vipStatus: Boolean @JvmName("vipStatusValue") get() = getVipStatus()

    fun fetchCurrentUserInfo(resultBack: ((UserInfo?) -> Unit)? = null) {
        profileAccess.fetchCurrentUserInfo(resultBack)
    }

    fun fetchCurrentProfileSnapshot(
        resultBack: ((AccountProfileSnapshot?) -> Unit)? = null,
    ) {
        // The fetch runs even when resultBack is null, and a null UserInfo yields a null snapshot.
        fetchCurrentUserInfo { userInfo ->
            notifyProfileSnapshot(resultBack, userInfo)
        }
    }

    fun updateCurrentUserInfo(
        nickname: String? = null,
        avatar: String? = null,
        userIntro: String? = null,
        defaultErrorMessage: String = "修改失败, 请稍后再试",
        failCallback: (() -> Unit)? = null,
        successCallback: () -> Unit,
    ) {
        profileAccess.updateCurrentUserInfo(
            nickname = nickname,
            avatar = avatar,
            userIntro = userIntro,
            defaultErrorMessage = defaultErrorMessage,
            failCallback = failCallback,
            successCallback = successCallback,
        )
    }

    fun updateNickName(nickname: String) {
        profileAccess.updateNickName(nickname)
    }

    private fun notifyProfileSnapshot(
        resultBack: ((AccountProfileSnapshot?) -> Unit)?,
        userInfo: UserInfo?,
    ) {
        resultBack?.invoke(userInfo?.toAccountProfileSnapshot())
    }
}

/**
 * Flattens UserInfo: each integer flag becomes true only when it equals 1, isVip needs a non-null
 * vip whose isAvailable() is true, and missing stats count as 0.
 */
private fun UserInfo.toAccountProfileSnapshot(): AccountProfileSnapshot {
    return AccountProfileSnapshot(
        uid = uid,
        nickname = nickname,
        avatar = avatar,
        userIntro = userIntro,
        phone = phone,
        loginType = loginType,
        loginSource = loginSource,
        region = region,
        isVip = vip?.isAvailable() == true,
        isAvatarChecking = isAvatarChecking == 1,
        isBlacklist = isBlacklist == 1,
        isDefaultProfile = isDefaultProfile == 1,
        stats = AccountProfileStats(
            likeCount = stats?.likeCount ?: 0,
            followingCount = stats?.followingCount ?: 0,
            followerCount = stats?.followerCount ?: 0,
        ),
    )
}
