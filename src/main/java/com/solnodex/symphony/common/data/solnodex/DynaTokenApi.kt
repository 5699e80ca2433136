package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.PlatformTokenResult

import unnamed.ds7
import unnamed.je0
import unnamed.nf3

/**
 * Unlike the other APIs, these functions are not suspend and return je0. tokenRefresh's parameter
 * clientId actually carries the refresh token, sent under refreshToken.
 */
interface DynaTokenApi {

    /**
     * 获取平台 token
     */
    @nf3("/dyna-foundation/auth/token")
    fun getToken(
        @ds7("clientId") clientId: String,
        @ds7("clientSecret") clientSecret: String
    ): je0<DynaResponse<PlatformTokenResult>>

    /**
     * 刷新 token
     */
    @nf3("/dyna-foundation/auth/token-refresh")
    fun tokenRefresh(
        @ds7("refreshToken") clientId: String
    ): je0<DynaResponse<PlatformTokenResult>>

    /**
     * 验证平台 token
     */
    @nf3("/dyna-foundation/auth/token-verify")
    fun tokenVerify(): je0<DynaResponse<Unit>>
}
