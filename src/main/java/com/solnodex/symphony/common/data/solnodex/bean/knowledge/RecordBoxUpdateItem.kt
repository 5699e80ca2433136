/*
 * Gson-mapped pair of an entity id and its description for a record box update, with both fields
 * nullable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordBoxUpdateItem(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("recDesc") val recDesc: String?,
)
