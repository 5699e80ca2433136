/*
 * Share settings parsed from JSON by Gson, each field bound by @SerializedName to the key of the
 * same name. Every field is nullable and defaults to null, so missing keys leave it null. Only
 * isOwner and auditStatus are not strings.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebShareParam(
    @SerializedName("showShare")
    val showShare: String? = null,
    @SerializedName("shareThumbUrl")
    val shareThumbUrl: String? = null,
    @SerializedName("shareTitle")
    val shareTitle: String? = null,
    @SerializedName("shareDesc")
    val shareDesc: String? = null,
    @SerializedName("shareUrl")
    val shareUrl: String? = null,
    @SerializedName("bizId")
    val bizId: String? = null,
    @SerializedName("bizType")
    val bizType: String? = null,
    @SerializedName("activityId")
    val activityId: String? = null,
    @SerializedName("isOwner")
    val isOwner: Boolean? = null,
    @SerializedName("auditStatus")
    val auditStatus: Int? = null,
)
