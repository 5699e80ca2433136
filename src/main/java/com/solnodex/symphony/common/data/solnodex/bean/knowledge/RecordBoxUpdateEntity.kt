/*
 * Gson-mapped body for updating a record box, carrying an auth cookie, box id, name, description
 * and the list of record summaries. Every field may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordBoxUpdateEntity(
    @SerializedName("authCookie") val authCookie: String?,

    // 记录盒id
    @SerializedName("entityId") val entityId: String?,

    // 记录盒名称
    @SerializedName("title") val title: String?,

    // 简介
    @SerializedName("description") val description: String?,

    // 记录摘要列表
    @SerializedName("recordSummary") val recordSummary: List<RecordBoxUpdateItem>?
)
