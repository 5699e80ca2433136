/*
 * Gson model of the service-fee description, holding title, body and note text plus a link label
 * and its URL, all nullable.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallServiceFeeDescriptionDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("detailLinkText") val detailLinkText: String? = null,
    @SerializedName("detailUrl") val detailUrl: String? = null
)
