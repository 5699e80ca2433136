/*
 * Gson-mapped product line of an order confirmation, carrying identifiers, display details such as
 * title, artist names, format, release year and countries, quality descriptions, a price string
 * and a quantity. Every field is nullable with a null default, so keys missing from the JSON stay
 * null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallOrderConfirmItemDto(
    @SerializedName("productId")
    val productId: Long? = null,
    @SerializedName("skuCode")
    val skuCode: String? = null,
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("artistNames")
    val artistNames: List<String>? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("releaseYear")
    val releaseYear: Int? = null,
    @SerializedName("country")
    val country: List<String>? = null,
    @SerializedName("releaseQualityDesc")
    val releaseQualityDesc: String? = null,
    @SerializedName("coverQualityDesc")
    val coverQualityDesc: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
)
