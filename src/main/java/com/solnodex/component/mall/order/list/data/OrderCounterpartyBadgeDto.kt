/*
 * Holds one worn badge that Gson reads from the badgeId, badgeTitle and iconUrl keys, and any
 * missing key stays null.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderCounterpartyBadgeDto(
    @SerializedName("badgeId")
    val badgeId: Long? = null,
    @SerializedName("badgeTitle")
    val badgeTitle: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
)
