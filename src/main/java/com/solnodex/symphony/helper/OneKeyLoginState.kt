/*
 * Defines the closed set of states a one-key login flow reports, from idle and loading through
 * token, authorization page and backend login results, user cancel, switching login and errors.
 */
package com.solnodex.symphony.helper

// 自定义状态类
sealed class OneKeyLoginState {
    object Idle : OneKeyLoginState()
    object Loading : OneKeyLoginState()
    data class TokenSuccess(val token: String) : OneKeyLoginState() // Token获取成功
    object AuthPageShown : OneKeyLoginState() // 授权页显示成功
    data class LoginSuccess(val message: String, val needFillPersonalInfo: Boolean) : OneKeyLoginState() // 后端登录成功
    data class Error(val message: String) : OneKeyLoginState() // 一键登录错误
    object UserCanceled : OneKeyLoginState()
    object OtherLogin : OneKeyLoginState()
    /**
     * serverErrorMsg defaults to null, so this state can be made without a server message.
     */
    data class DynaApiError(val serverErrorMsg: String? = null) : OneKeyLoginState() // 后台接口报错
}
