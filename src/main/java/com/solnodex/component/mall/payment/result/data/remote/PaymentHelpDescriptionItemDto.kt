/*
 * Gson model for one help entry, pairing a question with its solution; either may be null.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.google.gson.annotations.SerializedName

internal data class PaymentHelpDescriptionItemDto(
    @SerializedName("question")
    val question: String? = null,
    @SerializedName("solution")
    val solution: String? = null
)
