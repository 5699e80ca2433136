/*
 * Gson-mapped action button holding label text, an integer action type, and link and uri strings,
 * all nullable with null defaults.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallTradeActionDto(
    @SerializedName("actionLink")
    val actionLink: String? = null,
    @SerializedName("actionType")
    val actionType: Int? = null,
    @SerializedName("btnText")
    val btnText: String? = null,
    @SerializedName("uri")
    val uri: String? = null
)
