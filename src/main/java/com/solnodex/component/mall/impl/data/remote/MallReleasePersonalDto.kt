/*
 * Gson model of personal release details, holding cover and release quality codes with their names
 * plus purchase channel, price and time. Price is typed Any, so it takes whatever JSON value
 * arrives.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallReleasePersonalDto(
    @SerializedName("coverQuality") val coverQuality: Int? = null,
    @SerializedName("coverQualityName") val coverQualityName: String? = null,
    @SerializedName("purchaseChannel") val purchaseChannel: String? = null,
    @SerializedName("purchasePrice") val purchasePrice: Any? = null,
    @SerializedName("purchaseTime") val purchaseTime: Long? = null,
    @SerializedName("releaseQuality") val releaseQuality: Int? = null,
    @SerializedName("releaseQualityName") val releaseQualityName: String? = null
)
