/*
 * Splits an order's buttons into direct and more lists plus a hasMoreButtons flag; any field may
 * be null.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderButtonGroupDto(
    @SerializedName("hasMoreButtons") val hasMoreButtons: Boolean? = null,
    @SerializedName("directButtons") val directButtons: List<OrderButtonDto>? = null,
    @SerializedName("moreButtons") val moreButtons: List<OrderButtonDto>? = null,
)
