/*
 * Freight estimate result that carries the amount both as a string and as a Long cent count,
 * either possibly null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

internal data class MallFreightEstimateResponseDto(
    @SerializedName("freightAmount")
    val freightAmount: String? = null,
    @SerializedName("freightAmountCent")
    val freightAmountCent: Long? = null,
)
