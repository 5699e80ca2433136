package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.UserBadge
import com.solnodex.symphony.common.data.solnodex.bean.UserRecordStore
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * 记录墙贴纸赠送者
 */
data class RecordWallStickerSender(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("firstGiftAt")
    val firstGiftAt: String? = null,
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("wearBadges")
    val wearBadges: List<UserBadge>? = null,
    @SerializedName("recordStores")
    val recordStores: List<UserRecordStore>? = null,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null
)
