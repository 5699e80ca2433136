/*
 * Describes the other party of an order as Gson parses it, nesting an optional list of worn badges
 * and an optional action that carries a uri, with every field nullable.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderCounterpartyDto(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null,
    @SerializedName("wearBadges")
    val wearBadges: List<OrderCounterpartyBadgeDto>? = null,
    @SerializedName("action")
    val action: OrderCounterpartyActionDto? = null,
)
