package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 店铺入口白名单接口响应。
 */
data class MallShopEntryWhitelistDto(
    @SerializedName("whiteStatus")
    val whiteStatus: Int? = null
)
