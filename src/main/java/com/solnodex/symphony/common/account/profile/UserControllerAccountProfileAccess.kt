/*
 * Adapts the UserController singleton to the AccountProfileAccess interface by forwarding every
 * call and property read to it unchanged. Reads such as the user id, analytics property, phone
 * string and VIP flag return the controller's current values. The user-info state flow is handed
 * out directly, so callers observe the controller's own stream.
 */
package com.solnodex.symphony.common.account.profile

import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.UserController
import kotlinx.coroutines.flow.StateFlow

object UserControllerAccountProfileAccess : AccountProfileAccess {
    override fun getAnalyticsUserProperty(): AnalyticsUserProperty = UserController.getAnalyticsUserProperty()

    override fun getUserId(): Long = UserController.getUserId()

    override fun getUserIdString(): String = UserController.getUserIdString()

    override fun getUserInfoStateFlow(): StateFlow<UserInfo?> = UserController.userInfoStateFlow

    override fun getUserPhoneNoString(): Any? = UserController.getUserPhoneNoString()

    override val vipStatus: Boolean
        get() = UserController.vipStatus

    override fun fetchCurrentUserInfo(resultBack: ((UserInfo?) -> Unit)?) {
        UserController.fetchUserInfo(resultBack = resultBack)
    }

    override fun updateCurrentUserInfo(
        nickname: String?,
        avatar: String?,
        userIntro: String?,
        defaultErrorMessage: String,
        failCallback: (() -> Unit)?,
        successCallback: () -> Unit,
    ) {
        // Arguments are passed by name, so reordering the parameters in either signature cannot
        // silently swap the three nullable strings.
        UserController.updateUserInfo(
            nickname = nickname,
            avatar = avatar,
            userIntro = userIntro,
            defaultErrorMessage = defaultErrorMessage,
            failCallback = failCallback,
            successCallback = successCallback,
        )
    }

    override fun updateNickName(nickname: String) {
        UserController.updateNickName(nickname)
    }
}
