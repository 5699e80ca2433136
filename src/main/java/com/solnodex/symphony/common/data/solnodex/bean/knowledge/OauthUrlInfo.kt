package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 第三方授权跳转信息
 */
data class OauthUrlInfo(
    @SerializedName("authUrl")
    val authUrl: String,
    @SerializedName("isAuth")
    val isAuth: Int?
)
