package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 状态更新：发生变化的路径及条目类型
 * */
data class DynaSpeakerStatusUpdateEntity(
    @SerializedName("path") val path: String,
    @SerializedName("itemType") val itemType: String,
)
