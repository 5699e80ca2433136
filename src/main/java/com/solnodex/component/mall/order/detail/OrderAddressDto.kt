/*
 * Gson-mapped order address with contact, phone and address text, plus region names and a full
 * address that default to null.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Only the first three fields have no default, so code can build one with just contact, mobile and
 * address.
 */
data class OrderAddressDto(
    @SerializedName("contactName")
    val contactName: String?,
    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("provinceName")
    val provinceName: String? = null,
    @SerializedName("cityName")
    val cityName: String? = null,
    @SerializedName("districtName")
    val districtName: String? = null,
    @SerializedName("townName")
    val townName: String? = null,
    @SerializedName("fullAddress")
    val fullAddress: String? = null
)
