package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Backend operation button DTO.
 */
data class OrderOperationButtonDto(
    @SerializedName("operationCode") val operationCode: String?,
    @SerializedName("buttonText") val buttonText: String?,
    @SerializedName("sortNo") val sortNo: Int?
)
