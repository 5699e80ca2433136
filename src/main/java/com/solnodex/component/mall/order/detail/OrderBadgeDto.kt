/*
 * Gson-mapped badge payload whose badgeTitle and iconUrl may both be absent.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

data class OrderBadgeDto(
    @SerializedName("badgeTitle")
    val badgeTitle: String?,
    @SerializedName("iconUrl")
    val iconUrl: String?
)
