/*
 * Gson-mapped delivery payload with a nullable freight type and a ship origin split into province
 * and city names, any of which may be missing.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

data class OrderDeliveryDto(
    @SerializedName("freightType")
    val freightType: Int?,
    @SerializedName("shipProvinceName")
    val shipProvinceName: String?,
    @SerializedName("shipCityName")
    val shipCityName: String?
)
