package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.PlatformTokenResult

import retrofit2.http.Query
import retrofit2.Call
import retrofit2.http.GET

/**
 * Unlike the other APIs, these functions are not suspend and return Call. tokenRefresh's parameter
 * clientId actually carries the refresh token, sent under refreshToken.
 */
interface DynaTokenApi {

    /**
     * 获取平台 token
     */
    @GET("/dyna-foundation/auth/token")
    fun getToken(
        @Query("clientId") clientId: String,
        @Query("clientSecret") clientSecret: String
    ): Call<DynaResponse<PlatformTokenResult>>

    /**
     * 刷新 token
     */
    @GET("/dyna-foundation/auth/token-refresh")
    fun tokenRefresh(
        @Query("refreshToken") clientId: String
    ): Call<DynaResponse<PlatformTokenResult>>

    /**
     * 验证平台 token
     */
    @GET("/dyna-foundation/auth/token-verify")
    fun tokenVerify(): Call<DynaResponse<Unit>>
}
