package com.solnodex.symphony.common.account.profile

import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.UserController
import kotlinx.coroutines.flow.StateFlow

/**
 * Each member reads UserController at call time. This object caches nothing, so repeated reads can
 * differ.
 */
object UserControllerAccountProfileAccess : AccountProfileAccess {
    override val analyticsUserProperty: AnalyticsUserProperty
        get() = UserController.analyticsUserProperty

    override val userId: Long
        get() = UserController.userId

    override val userIdString: String
        get() = UserController.userIdString

    override val userInfoStateFlow: StateFlow<UserInfo?>
        get() = UserController.userInfoStateFlow

    override val userPhoneNoString: Any?
        get() = UserController.userPhoneNoString

    override val vipStatus: Boolean
        get() = UserController.vipStatus

    override fun fetchCurrentUserInfo(resultBack: ((UserInfo?) -> Unit)?) {
        // The callback, possibly null, is passed straight through.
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
        // Names differ here: userIntro maps to newProfile and defaultErrorMessage to errToast.
        // Keep this mapping if either signature changes.
        UserController.updateUserInfo(
            newName = nickname,
            newAvatar = avatar,
            newProfile = userIntro,
            errToast = defaultErrorMessage,
            failBack = failCallback,
            successBack = successCallback,
        )
    }

    override fun updateNickName(nickname: String) {
        UserController.updateNickName(nickname)
    }
}
