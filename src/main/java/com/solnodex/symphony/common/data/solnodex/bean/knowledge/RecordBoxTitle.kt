package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 记录盒顶部主副标题
 */
data class RecordBoxTitle(
    @SerializedName("properTitle") val properTitle: String?,
    @SerializedName("secondaryTitle") val secondaryTitle: String?
) : Serializable
