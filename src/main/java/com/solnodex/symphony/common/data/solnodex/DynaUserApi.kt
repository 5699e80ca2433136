/*
 * Declares the Retrofit calls for the account service: guest, SMS, WeChat QR and one-tap login,
 * phone and WeChat binding, profile and playback settings, teen-mode SMS checks, creator lookup,
 * account cancellation and logout. Every argument goes out as a URL query value, never as a body,
 * and every reply is wrapped in DynaResponse. The interface holds no state, so any value that one
 * call returns and a later call needs, such as a nonce or a sceneStr, is carried by the caller.
 * All calls suspend except visitorLoginASync.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.GetQrcodeBean
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.symphony.common.data.solnodex.bean.NoteUserInfo
import com.solnodex.symphony.common.data.solnodex.bean.OneKeyLoginMobileResult
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.user.bean.UserPlaySetting
import retrofit2.Call
import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each path begins with a slash, so Retrofit resolves it from the root of the base URL's host and
 * drops any path part the base URL has.
 */
interface DynaUserApi {

    /**
     * Returns an unexecuted Call, so nothing is sent until the caller runs execute() or enqueue();
     * it posts to the same path as the suspending visitorLogin.
     */
    @POST("/dyna-passport/user/guest/visit")
    fun visitorLoginASync(): Call<DynaResponse<UserInfo>>

    @POST("/dyna-passport/user/guest/visit")
    suspend fun visitorLogin(): DynaResponse<UserInfo>

    /**
     * Returns a NonceBean; phoneLogin and phoneBind below each take a nonce alongside the phone
     * and code.
     */
    @POST("/dyna-passport/user/account/sms/code")
    suspend fun sendSMS(
        @Query("phone") phone: String,
        @Query("timestamp") timestamp: Long
    ): DynaResponse<NonceBean>


    @GET("/dyna-passport/user/account/info")
    suspend fun getUserInfo(): DynaResponse<UserInfo>


    @POST("/dyna-passport/user/login/sms-code")
    suspend fun phoneLogin(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("nonce") nonce: String
    ): DynaResponse<UserInfo>

    @POST("/dyna-passport/user/account/phone/bind")
    suspend fun phoneBind(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("nonce") nonce: String
    ): DynaResponse<Any>
    @GET("/dyna-passport/user/account/wechat/unbind")
    suspend fun wechatUnbind(): DynaResponse<Any>

    @GET("/dyna-passport/user/wechat/qrcode/subscribe")
    suspend fun wechatGetQrCode(): DynaResponse<GetQrcodeBean>

    @GET("/dyna-passport/user/wechat/qrcode/bind")
    suspend fun wechatGetBindQrCode(): DynaResponse<GetQrcodeBean>

    /**
     * Takes a sceneStr; the two QR-code calls above return GetQrcodeBean, and this call and
     * wechatCheckBindSuccess differ only in path and result type.
     */
    @GET("/dyna-passport/user/login/wechat/subscribe")
    suspend fun wechatCheckLoginSuccess(
        @Query("sceneStr") sceneStr: String,
    ): DynaResponse<UserInfo>

    @GET("/dyna-passport/user/account/wechat/bind")
    suspend fun wechatCheckBindSuccess(
        @Query("sceneStr") sceneStr: String,
    ): DynaResponse<Any>

    @GET("/dyna-passport/user/account/play-setting")
    suspend fun getPlaySetting(

        ): DynaResponse<UserPlaySetting>

    /**
     * Retrofit leaves out any query whose value is null, so only the settings passed non-null are
     * sent, and a call with no arguments posts no parameters at all.
     */
    @POST("/dyna-passport/user/account/play-setting")
    suspend fun setPlaySetting(
        @Query("toneQuality") toneQuality: Int? = null,
        @Query("playMode") playMode: Int? = null,
        @Query("playSpeed") playSpeed: Int? = null,
        @Query("openRec") openRec: Int? = null,
    ): DynaResponse<Any>

    /**
     * Null values are omitted here too, so one field such as nickname can be updated alone.
     */
    @POST("/dyna-passport/user/account/info/update")
    suspend fun updateUserInfo(
        @Query("nickname") nickname: String? = null,
        @Query("gender") gender: Int? = null,
        @Query("avatar") avatar: String? = null,
        @Query("userIntro") userIntro: String? = null
    ): DynaResponse<Any>

    @GET("/dyna-passport/user/account/phone/unbind")
    suspend fun phoneUnbind(
    ): DynaResponse<Any>

    @POST("/dyna-passport/user/account/cancel")
    suspend fun cancelAccount(
        @Query("cancelDesc") cancelDesc: String

    ): DynaResponse<Any>

    /**
     * Unlike sendSMS, the teen-mode pair sends no phone number: sendTeenSMS sends only a timestamp
     * and returns a NonceBean, and checkTeenSMS takes the code and a nonce.
     */
    @GET("/dyna-passport/user/account/sms-code-check")
    suspend fun checkTeenSMS(
        @Query("code") code: String,
        @Query("nonce") nonce: String
    ): DynaResponse<Any>

    @POST("/dyna-passport/user/account/sms-code-send")
    suspend fun sendTeenSMS(
        @Query("timestamp") timestamp: Long
    ): DynaResponse<NonceBean>


    /**
     * Uses the dyna-sphere path rather than dyna-passport, and the Kotlin uid argument goes out
     * under the query name clientUid.
     */
    @GET("/dyna-sphere/creator/account/info")
    suspend fun getCreatorUserInfo(
        @Query("clientUid") uid: String
    ): DynaResponse<NoteUserInfo>

    /**
     * Sends a token and returns OneKeyLoginMobileResult; oneKeyLogin below takes a nonce rather
     * than the token and returns UserInfo.
     */
    @GET("/dyna-passport/user/login/one-auth-mobile")
    suspend fun getOneKeyLoginMobile(
        @Query("token") token: String
    ): DynaResponse<OneKeyLoginMobileResult>

    @POST("/dyna-passport/user/login/one-auth")
    suspend fun oneKeyLogin(
        @Query("nonce") nonce: String
    ): DynaResponse<UserInfo>

    @GET("/dyna-passport/user/logout")
    suspend fun logout(): DynaResponse<Any>
}
