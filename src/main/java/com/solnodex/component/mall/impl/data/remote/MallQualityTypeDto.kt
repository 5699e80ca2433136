/*
 * Gson model of one remote quality type with every field nullable; the mapping extensions decide
 * which code and text fields are used.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallQualityTypeDto(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("briefDesc") val briefDesc: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("description") val description: String? = null
)
