/*
 * Declares the operations for reading and changing the current user's profile that
 * AccountProfileProvider forwards to, backed by whichever implementation AccountAccessRegistry
 * holds. Reads return directly or through a StateFlow, while fetchCurrentUserInfo and
 * updateCurrentUserInfo report back through callbacks.
 */
package com.solnodex.symphony.common.account.profile

import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.flow.StateFlow

interface AccountProfileAccess {
    fun getUserId(): Long

    fun getUserIdString(): String

    fun getUserPhoneNoString(): Any?

    fun getUserInfoStateFlow(): StateFlow<UserInfo?>

    fun getAnalyticsUserProperty(): AnalyticsUserProperty?

    val vipStatus: Boolean

    fun fetchCurrentUserInfo(resultBack: ((UserInfo?) -> Unit)? = null)

    fun updateCurrentUserInfo(
        nickname: String? = null,
        avatar: String? = null,
        userIntro: String? = null,
        defaultErrorMessage: String = "修改失败, 请稍后再试",
        failCallback: (() -> Unit)? = null,
        successCallback: () -> Unit,
    )

    fun updateNickName(nickname: String)
}
