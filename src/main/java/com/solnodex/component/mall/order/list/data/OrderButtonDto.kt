/*
 * One server-sent order button with an operation code, a label and a sortNo, any of which may be
 * null.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderButtonDto(
    @SerializedName("operationCode") val operationCode: String? = null,
    @SerializedName("buttonText") val buttonText: String? = null,
    @SerializedName("sortNo") val sortNo: Int? = null,
)
