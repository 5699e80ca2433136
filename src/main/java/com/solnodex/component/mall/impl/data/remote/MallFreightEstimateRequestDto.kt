/*
 * Freight estimate request body; Gson writes the three non-null string ids under the listed JSON
 * keys.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

internal data class MallFreightEstimateRequestDto(
    @SerializedName("productId")
    val productId: String,
    @SerializedName("skuCode")
    val skuCode: String,
    @SerializedName("addressId")
    val addressId: String,
)
