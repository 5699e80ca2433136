/*
 * Gson model of the payment help response: an optional heading plus an optional list of question
 * entries.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.google.gson.annotations.SerializedName

internal data class PaymentHelpDescriptionDto(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("items")
    val items: List<PaymentHelpDescriptionItemDto>? = null
)
