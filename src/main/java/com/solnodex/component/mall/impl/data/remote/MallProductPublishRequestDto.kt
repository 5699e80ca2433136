/*
 * Defines a request body that Gson writes out with each property under its SerializedName key.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Constructing it requires every non-null property, while the optional ones default to null and
 * Gson leaves them out of the output unless serializeNulls is enabled; prices are Doubles but
 * fixedFreightAmount is a BigDecimal.
 */
data class MallProductPublishRequestDto(
    @SerializedName("clientRequestId")
    val clientRequestId: String,
    @SerializedName("coverQuality")
    val coverQuality: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("images")
    val images: List<String>,
    @SerializedName("price")
    val price: Double,
    @SerializedName("productId")
    val productId: Long? = null,
    @SerializedName("purchaseChannel")
    val purchaseChannel: String? = null,
    @SerializedName("purchasePrice")
    val purchasePrice: Double? = null,
    @SerializedName("purchaseTime")
    val purchaseTime: Long? = null,
    @SerializedName("releaseId")
    val releaseId: Long,
    @SerializedName("releaseQuality")
    val releaseQuality: Int,
    @SerializedName("shipAddressId")
    val shipAddressId: String,
    @SerializedName("freightType")
    val freightType: Int,
    @SerializedName("fixedFreightAmount")
    val fixedFreightAmount: BigDecimal? = null,
)
