/*
 * Carries a store's audit submission as a JSON body, with Gson writing each property under the key
 * named in its SerializedName, so renaming a Kotlin property leaves the wire format unchanged.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * Images, logo, name and business hours are non-null and must always be given, while entityId and
 * the location, phone and intro fields may be null.
 */
data class SubmitStoreAuditRequest(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("images") val images: List<String>,
    @SerializedName("logo") val logo: String,
    @SerializedName("name") val name: String,
    @SerializedName("businessHours") val businessHours: String,
    @SerializedName("provinceCode") val provinceCode: String?,
    @SerializedName("provinceName") val provinceName: String?,
    @SerializedName("cityCode") val cityCode: String?,
    @SerializedName("cityName") val cityName: String?,
    @SerializedName("districtCode") val districtCode: String?,
    @SerializedName("districtName") val districtName: String?,
    @SerializedName("district") val district: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("storeIntro") val storeIntro: String?
)
