/*
 * Serializable summary of one record inside a record box, mapped by Gson keys: record id,
 * availability, recommendation text and display order.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecordBoxSummary(
    // 当前记录id
    @SerializedName("entityId") val entityId: String?,

    @SerializedName("availableStatus") val availableStatus: Int?,

    // 推荐语
    @SerializedName("recommendDescription") val recommendDescription: String?,

    // 顺序
    @SerializedName("order") val order: Int?
) : Serializable
