package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 记录盒的metadata信息
 */
data class RecordBoxMetadata(
    @SerializedName("title") val title: RecordBoxTitle?,
    @SerializedName("description") val description: String?
) : Serializable
