package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 检测音响固件升级返回类
 */
data class SpeakerCheckFwUpdateEntity(
    @SerializedName("forcedUpdate")
    val forcedUpdate: Boolean?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("imageSize")
    val imageSize: Int?,
    @SerializedName("lastForcedVersion")
    val lastForcedVersion: String?,
    @SerializedName("version")
    val version: String?
)
