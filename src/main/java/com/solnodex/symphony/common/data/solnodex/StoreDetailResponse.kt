/*
 * Holds one store's detail record as Gson decodes it from JSON. Each property reads the key named
 * in its SerializedName annotation, so a Kotlin property can be renamed without changing the wire
 * format. The imageCheckList entries are decoded with StoreDetailImageCheckResponse.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and any key missing from the JSON is left null. Callers must
 * therefore check each value before using it. A value whose JSON type does not match, such as text
 * where auditStatus expects a number, makes Gson throw while parsing.
 */
data class StoreDetailResponse(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("businessHours") val businessHours: String?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("coverImage") val coverImage: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("provinceCode") val provinceCode: String?,
    @SerializedName("provinceName") val provinceName: String?,
    @SerializedName("cityCode") val cityCode: String?,
    @SerializedName("cityName") val cityName: String?,
    @SerializedName("districtCode") val districtCode: String?,
    @SerializedName("districtName") val districtName: String?,
    @SerializedName("district") val district: String?,
    @SerializedName("intro") val intro: String?,
    @SerializedName("storeIntro") val storeIntro: String?,
    @SerializedName("images") val images: List<String>?,
    @SerializedName("imageCheckList") val imageCheckList: List<StoreDetailImageCheckResponse>?,
    @SerializedName("auditStatus") val auditStatus: Int?,
    @SerializedName("checkLogId") val checkLogId: String?,
    @SerializedName("ownerView") val ownerView: Boolean?,
    @SerializedName("ownerManageVisible") val ownerManageVisible: Boolean?,
    @SerializedName("validField") val validField: List<Int>?,
)
