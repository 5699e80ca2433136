package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 音响固件升级状态返回类
 */
data class SpeakerFwUpdateStatusEntity(
    @SerializedName("state")
    val state: String?,
    @SerializedName("downloadProgress")
    val downloadProgress: Int?
)
