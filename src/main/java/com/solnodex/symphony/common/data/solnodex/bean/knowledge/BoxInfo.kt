/*
 * Holds a box id and record status, mapped by Gson field names.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class BoxInfo(
    @SerializedName("entityId")
    val entityId: String? = null,
    @SerializedName("recordBoxStatus")
    val recordBoxStatus: Int? = null,
    @SerializedName("codeTag")
    val codeTag: Long? = System.currentTimeMillis()
)
