/*
 * Holds the user's own profile, auth cookie, login details and counts, and serves the shared
 * fields (uid, nickname, avatar, region, intro, stats) through CommonUserInfo; relationStatus is
 * fixed to null because the record describes the user itself, and Serializable lets the whole
 * object be passed as one value.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.solnodex.user.bean.VipBean
import java.io.Serializable

data class UserInfo(
    override val uid: Long,
    val authCookie: String,
    override val nickname: String?,
    override val avatar: String?,
    val loginType: Int?,
    val loginSource: Int?,
    val vip: VipBean?,
    val phone: String?,
    val phoneCipher: String?,
    val openUsername: String?,
    val weChatOpenId: String?,
    override val region: String?,
    val isAvatarChecking: Int?,
    val isBlacklist: Int?,
    override val userIntro: String?,
    @Deprecated("使用status.likeCount")
    override val noteLikeCount: Int?,
    override val stats: UserCountStatus?, // 可能为空，判空
    val isDefaultProfile: Int?
) : Serializable, CommonUserInfo {
    /**
     * Codes for loginType and loginSource; the two sets overlap numerically, so a value means
     * nothing without knowing which field it came from.
     */
    companion object {
        const val LoginType_NONE: Int = 0
        const val LoginType_PhoneCode: Int = 1
        const val LoginType_WechatQrCode: Int = 2
        const val LoginType_Email: Int = 3

        const val LoginSource_AutoCar: Int = 1
        const val LoginSource_PC: Int = 2
        const val LoginSource_H5: Int = 3
        const val LoginSource_Android: Int = 4
        const val LoginSource_IOS: Int = 5
        const val LoginSource_Mini_Program: Int = 6
        const val LoginSource_HarmonyOS: Int = 7

        const val LoginSource_Other: Int = 100

        /**
         * Another loginType code, not a login source, despite being declared after the source
         * codes.
         */
        const val LoginType_OneKeyLogin: Int = 5
    }

    // The own user has no relation status to itself
    override val relationStatus: Int?
        get() = null

    /**
     * True only when isDefaultProfile is exactly 1; null or any other value gives false.
     */
    fun needFillPersonalInfo() = isDefaultProfile == 1

}
