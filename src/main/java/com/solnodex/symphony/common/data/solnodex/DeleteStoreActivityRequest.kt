package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * 删除店铺活动的请求体。
 * - `activityId`：活动 ID
 */
data class DeleteStoreActivityRequest(
    @SerializedName("activityId") val activityId: String,
)
