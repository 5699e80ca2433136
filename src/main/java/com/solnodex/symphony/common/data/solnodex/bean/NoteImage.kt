/*
 * Holds one note image as Gson maps it: its url, an order value, and its width and height.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

data class NoteImage(
    @SerializedName("url")
    val url: String,
    @SerializedName("order")
    val order: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
