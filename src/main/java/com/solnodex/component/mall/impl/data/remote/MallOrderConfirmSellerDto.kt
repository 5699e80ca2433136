/*
 * Seller section of the confirmation response, holding a uid, a name, an avatar string and a
 * nested trade action.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle a seller without a uid or name.
 */
data class MallOrderConfirmSellerDto(
    @SerializedName("sellerUid")
    val sellerUid: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("action")
    val action: MallTradeActionDto? = null,
)
