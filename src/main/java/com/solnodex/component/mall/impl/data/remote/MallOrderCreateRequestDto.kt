/*
 * Order creation payload serialized with Gson, pairing product, SKU, product version and address
 * with amounts in cents and a client request id.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * productId, skuCode, productVersion, addressId and clientRequestId have no default and must be
 * supplied, while the three amount fields default to 0 and buyerRemark to null.
 */
data class MallOrderCreateRequestDto(
    @SerializedName("productId")
    val productId: Long,
    @SerializedName("skuCode")
    val skuCode: String,
    @SerializedName("productVersion")
    val productVersion: Int,
    @SerializedName("addressId")
    val addressId: Long,
    @SerializedName("buyerRemark")
    val buyerRemark: String? = null,
    @SerializedName("productAmountCent")
    val productAmountCent: Long = 0L,
    @SerializedName("freightAmountCent")
    val freightAmountCent: Long = 0L,
    @SerializedName("payableAmountCent")
    val payableAmountCent: Long = 0L,
    @SerializedName("clientRequestId")
    val clientRequestId: String,
)
