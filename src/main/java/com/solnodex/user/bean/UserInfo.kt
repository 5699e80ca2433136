/*
 * Holds a user's account data as a Serializable data class, with uid and authCookie required and
 * every other field nullable. The companion supplies the integer codes meant for loginType and
 * loginSource.
 */
package com.solnodex.user.bean

import java.io.Serializable

data class UserInfo(
        var uid: Long,
        var authCookie: String,
        var nickname: String?,
        var avatar: String?,
        var loginType: Int?,
        var loginSource: Int?,
        var vip: VipBean?,          //vip信息
        var phone: String?,
        var phoneCipher: String?,
        var openUsername: String?,
        var weChatOpenId: String?
) : Serializable {

    /**
     * loginType and loginSource are plain nullable Ints, so nothing restricts them to these codes,
     * and a null value matches none of them.
     */
    companion object {
        /**
         * 用户未登录
         */
        const val LoginType_NONE = 0

        /**
         * 手机号+验证码
         */
        const val LoginType_PhoneCode = 1

        /**
         * 微信扫码
         */
        const val LoginType_WechatQrCode = 2

        /**
         * 邮箱登录
         */
        const val LoginType_Email = 3

        /**
         * 车机端
         */
        const val LoginSource_AutoCar = 1

        /**
         * PC端
         */
        const val LoginSource_PC = 2

        /**
         * H5端
         */
        const val LoginSource_H5 = 3

        /**
         * 安卓端
         */
        const val LoginSource_Android = 4

        /**
         * iOS端
         */
        const val LoginSource_IOS = 5

        /**
         * 微信小程序
         */
        const val LoginSource_Mini_Program = 6

        /**
         * 鸿蒙OS
         */
        const val LoginSource_HarmonyOS = 7

        /**
         * 其它
         */
        const val LoginSource_Other = 100

        /**
         * A fixed serialVersionUID lets instances serialized earlier still deserialize after
         * recompiling, as long as field changes stay compatible with Java serialization rules.
         */
        private const val serialVersionUID = -1234641493625740019L
    }
}
