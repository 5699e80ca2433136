package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

/**
 * Body of the store activity audit submission. activityId is set when editing, storeId when
 * creating; times are milliseconds.
 */
data class SubmitStoreActivityAuditRequest(
    @SerializedName("activityId") val activityId: String?,
    @SerializedName("storeId") val storeId: String?,
    @SerializedName("title") val title: String,
    @SerializedName("coverUrl") val coverUrl: String?,
    @SerializedName("startTimeMs") val startTimeMs: Long,
    @SerializedName("endTimeMs") val endTimeMs: Long,
    @SerializedName("provinceCode") val provinceCode: String?,
    @SerializedName("provinceName") val provinceName: String?,
    @SerializedName("cityCode") val cityCode: String?,
    @SerializedName("cityName") val cityName: String?,
    @SerializedName("districtCode") val districtCode: String?,
    @SerializedName("districtName") val districtName: String?,
    @SerializedName("detailAddress") val detailAddress: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("introText") val introText: String?,
    @SerializedName("introImageUrls") val introImageUrls: List<String>,
    @SerializedName("releases") val releases: List<OwnerReleaseRequestItem>,
)
