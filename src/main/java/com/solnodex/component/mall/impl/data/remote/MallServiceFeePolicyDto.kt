/*
 * Holds a mall service fee policy read from JSON by Gson, pairing a base rate with an effective
 * rate and optional promotion name.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Each rate arrives twice, as a string and an integer, and every field defaults to null when its
 * key is absent.
 */
data class MallServiceFeePolicyDto(
    @SerializedName("baseRate")
    val baseRate: String? = null,
    @SerializedName("baseRatePpm")
    val baseRatePpm: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("effectiveRate")
    val effectiveRate: String? = null,
    @SerializedName("effectiveRatePpm")
    val effectiveRatePpm: Int? = null,
    @SerializedName("promotionName")
    val promotionName: String? = null,
)
