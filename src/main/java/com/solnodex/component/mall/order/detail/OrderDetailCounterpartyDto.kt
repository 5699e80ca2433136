/*
 * Holds the counterparty block of an order detail response, filled by Gson from JSON keys with the
 * same names.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so code reading it must handle any key that is missing from the JSON.
 */
data class OrderDetailCounterpartyDto(
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int?,
    @SerializedName("wearBadges")
    val wearBadges: List<OrderBadgeDto>?,
    @SerializedName("action")
    val action: OrderDetailActionDto? = null,
)
