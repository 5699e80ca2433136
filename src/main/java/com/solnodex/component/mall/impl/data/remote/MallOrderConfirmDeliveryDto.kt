/*
 * Gson-mapped delivery part of an order confirmation; freightType holds a code like those in
 * MallFreightTypes, and amounts stay strings.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallOrderConfirmDeliveryDto(
    @SerializedName("freightType")
    val freightType: Int? = null,
    @SerializedName("freightAmount")
    val freightAmount: String? = null,
    @SerializedName("shipProvinceName")
    val shipProvinceName: String? = null,
    @SerializedName("shipCityName")
    val shipCityName: String? = null,
)
