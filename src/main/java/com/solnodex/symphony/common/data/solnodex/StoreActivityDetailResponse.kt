package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * A store activity as the owner edits it. Field names follow StoreDetailResponse; startTime and
 * endTime may come in seconds or milliseconds, and every key may be absent.
 */
data class StoreActivityDetailResponse(
    @SerializedName("activityId") val activityId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverImage") val coverImage: String? = null,
    @SerializedName("startTime") val startTime: Long? = null,
    @SerializedName("endTime") val endTime: Long? = null,
    @SerializedName("provinceCode") val provinceCode: String? = null,
    @SerializedName("provinceName") val provinceName: String? = null,
    @SerializedName("cityCode") val cityCode: String? = null,
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("districtCode") val districtCode: String? = null,
    @SerializedName("districtName") val districtName: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("introText") val introText: String? = null,
    @SerializedName("introImages") val introImages: List<String>? = null,
    @SerializedName("introImageCheckList") val introImageCheckList: List<StoreDetailImageCheckResponse>? = null,
    @SerializedName("validField") val validField: List<Int>? = null,
    @SerializedName("auditStatus") val auditStatus: Int? = null,
)
