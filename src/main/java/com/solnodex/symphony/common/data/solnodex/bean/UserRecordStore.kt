package com.solnodex.symphony.common.data.solnodex.bean

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * 用户足迹
 */
data class UserRecordStore(
    @SerializedName("storeId")
    val storeId: String? = null,  // 门店ID
    @SerializedName("storeTitle")
    val storeTitle: String? = null,  // 门店标题
    @SerializedName("iconUrl")
    val iconUrl: String? = null,  // 封面图
    @SerializedName("categoryName")
    val categoryName: String? = null,  // 类目名称
    @SerializedName("cityName")
    val cityName: String? = null,  // 城市名称
    @SerializedName("storeDesc")
    val storeDesc: String? = null,  // POI简介
    @SerializedName("action")
    val action: Action? = null,

    )
