package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.GetQrcodeBean
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.symphony.common.data.solnodex.bean.NoteUserInfo
import com.solnodex.symphony.common.data.solnodex.bean.OneKeyLoginMobileResult
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.user.bean.UserPlaySetting
import unnamed.Call
import unnamed.Field
import unnamed.Get
import unnamed.Post

interface DynaUserApi {

    /**
     * Same endpoint as visitorLogin, but returned as a Call for callers that cannot suspend.
     */
    @Post("/dyna-passport/user/guest/visit")
    fun visitorLoginASync(): Call<DynaResponse<UserInfo>>

    @Post("/dyna-passport/user/guest/visit")
    suspend fun visitorLogin(): DynaResponse<UserInfo>

    /**
     * phoneLogin and phoneBind send a nonce beside the SMS code; this call and sendTeenSMS are the
     * only ones here that return a NonceBean.
     */
    @Post("/dyna-passport/user/account/sms/code")
    suspend fun sendSMS(
        @Field("phone") phone: String,
        @Field("timestamp") timestamp: Long
    ): DynaResponse<NonceBean>


    @Get("/dyna-passport/user/account/info")
    suspend fun getUserInfo(): DynaResponse<UserInfo>


    @Post("/dyna-passport/user/login/sms-code")
    suspend fun phoneLogin(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("nonce") nonce: String
    ): DynaResponse<UserInfo>

    @Post("/dyna-passport/user/account/phone/bind")
    suspend fun phoneBind(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("nonce") nonce: String
    ): DynaResponse<Any>
    @Get("/dyna-passport/user/account/wechat/unbind")
    suspend fun wechatUnbind(): DynaResponse<Any>

    @Get("/dyna-passport/user/wechat/qrcode/subscribe")
    suspend fun wechatGetQrCode(): DynaResponse<GetQrcodeBean>

    @Get("/dyna-passport/user/wechat/qrcode/bind")
    suspend fun wechatGetBindQrCode(): DynaResponse<GetQrcodeBean>

    @Get("/dyna-passport/user/login/wechat/subscribe")
    suspend fun wechatCheckLoginSuccess(
        @Field("sceneStr") sceneStr: String,
    ): DynaResponse<UserInfo>

    @Get("/dyna-passport/user/account/wechat/bind")
    suspend fun wechatCheckBindSuccess(
        @Field("sceneStr") sceneStr: String,
    ): DynaResponse<Any>

    @Get("/dyna-passport/user/account/play-setting")
    suspend fun getPlaySetting(

        ): DynaResponse<UserPlaySetting>

    /**
     * Every setting defaults to null, so a caller names only the settings it changes.
     */
    @Post("/dyna-passport/user/account/play-setting")
    suspend fun setPlaySetting(
        @Field("toneQuality") toneQuality: Int? = null,
        @Field("playMode") playMode: Int? = null,
        @Field("playSpeed") playSpeed: Int? = null,
        @Field("openRec") openRec: Int? = null,
    ): DynaResponse<Any>

    /**
     * Like setPlaySetting, each profile field is optional and defaults to null, letting callers
     * update one field at a time.
     */
    @Post("/dyna-passport/user/account/info/update")
    suspend fun updateUserInfo(
        @Field("nickname") nickname: String? = null,
        @Field("gender") gender: Int? = null,
        @Field("avatar") avatar: String? = null,
        @Field("userIntro") userIntro: String? = null
    ): DynaResponse<Any>

    @Get("/dyna-passport/user/account/phone/unbind")
    suspend fun phoneUnbind(
    ): DynaResponse<Any>

    /**
     * cancelDesc is non-null, so a caller must always supply a reason text, even an empty one.
     */
    @Post("/dyna-passport/user/account/cancel")
    suspend fun cancelAccount(
        @Field("cancelDesc") cancelDesc: String

    ): DynaResponse<Any>

    /**
     * Takes no phone number, unlike the login and bind calls, and sends only the code and its
     * nonce.
     */
    @Get("/dyna-passport/user/account/sms-code-check")
    suspend fun checkTeenSMS(
        @Field("code") code: String,
        @Field("nonce") nonce: String
    ): DynaResponse<Any>

    @Post("/dyna-passport/user/account/sms-code-send")
    suspend fun sendTeenSMS(
        @Field("timestamp") timestamp: Long
    ): DynaResponse<NonceBean>


    /**
     * This call goes to the dyna-sphere service, and the Kotlin name uid is sent under the field
     * name clientUid.
     */
    @Get("/dyna-sphere/creator/account/info")
    suspend fun getCreatorUserInfo(
        @Field("clientUid") uid: String
    ): DynaResponse<NoteUserInfo>

    @Get("/dyna-passport/user/login/one-auth-mobile")
    suspend fun getOneKeyLoginMobile(
        @Field("token") token: String
    ): DynaResponse<OneKeyLoginMobileResult>

    @Post("/dyna-passport/user/login/one-auth")
    suspend fun oneKeyLogin(
        @Field("nonce") nonce: String
    ): DynaResponse<UserInfo>

    @Get("/dyna-passport/user/logout")
    suspend fun logout(): DynaResponse<Any>
}
