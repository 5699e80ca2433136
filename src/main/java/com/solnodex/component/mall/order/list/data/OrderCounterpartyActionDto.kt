/*
 * Gson-mapped holder for an order counterparty action's uri, null when absent.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderCounterpartyActionDto(
    @SerializedName("uri")
    val uri: String? = null,
)
