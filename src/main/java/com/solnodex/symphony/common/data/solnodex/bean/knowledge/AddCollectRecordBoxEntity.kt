/*
 * Gson-mapped payload pairing an auth cookie with entity ids sent as one string.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class AddCollectRecordBoxEntity(
    @SerializedName("authCookie")
    val authCookie: String?,
    @SerializedName("entityIds")
    val entityIds: String?
)
