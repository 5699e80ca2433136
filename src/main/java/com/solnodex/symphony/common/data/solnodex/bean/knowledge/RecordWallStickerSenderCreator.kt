package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.UserBadge
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * 记录墙贴纸赠送者的用户信息
 */
data class RecordWallStickerSenderCreator(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("pic")
    val pic: String? = null,

    @SerializedName("action")
    val action: Action? = null,

    @SerializedName("wearBadges")
    val wearBadges: List<UserBadge>? = null,

    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null
)
