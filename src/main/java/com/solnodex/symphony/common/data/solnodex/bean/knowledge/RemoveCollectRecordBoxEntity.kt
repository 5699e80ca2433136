/*
 * Gson-mapped body carrying an auth cookie, an entity id string and an integer flag.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RemoveCollectRecordBoxEntity(
    @SerializedName("authCookie") val authCookie: String?,
    @SerializedName("entityIds") val entityIds: String?,
    @SerializedName("isAll") val isAll: Int?,
)
