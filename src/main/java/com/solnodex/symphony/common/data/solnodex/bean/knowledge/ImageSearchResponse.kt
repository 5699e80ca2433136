package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * AI扫描响应
 */
data class ImageSearchResponse(
    @SerializedName("imageQueryId")
    val imageQueryId: String,      // 后续调用更多黑胶信息的唯一ID
    @SerializedName("expireTime")
    val expireTime: String,        // 过期时间
    @SerializedName("action")
    val action: Action? = null
)
