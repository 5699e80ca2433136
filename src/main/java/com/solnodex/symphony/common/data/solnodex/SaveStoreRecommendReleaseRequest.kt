package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * {
 *   "storeId": "string",   // 商店ID
 *   "uid": 789,           // 用户ID
 *   "items": [             // 需要操作的唱片列表
 *   {
 *    "releaseId": 0,    // 唱片ID
 *    "price": "string", // 售卖价格
 *    "sort": 0         // 排序顺位
 *   }
 *  ]
 * }
 */
data class SaveStoreRecommendReleaseRequest(
    @SerializedName("storeId")
    val storeId: String?,
    @SerializedName("uid")
    val uid: Long?,
    @SerializedName("items")
    val items: List<OwnerReleaseRequestItem>,
)
