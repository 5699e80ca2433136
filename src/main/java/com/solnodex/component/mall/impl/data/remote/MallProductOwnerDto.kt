/*
 * Owner JSON mapped by Gson through SerializedName keys; every field is nullable, so absent keys
 * stay null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Badges and action nest their own DTOs; a missing badge list stays null, not empty.
 */
data class MallProductOwnerDto(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("pic")
    val pic: String? = null,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null,
    @SerializedName("wearBadges")
    val wearBadges: List<MallBadgeBriefDto>? = null,
    @SerializedName("action")
    val action: MallTradeActionDto? = null,
)
