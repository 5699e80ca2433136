/*
 * Gson-mapped header info: a title defaulting to empty and an optional list of cover strings.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class AggrTopInfo(
    @SerializedName("properTitle")
    val properTitle: String = "",
    @SerializedName("coverList")
    val coverList: List<String>? = null
)
