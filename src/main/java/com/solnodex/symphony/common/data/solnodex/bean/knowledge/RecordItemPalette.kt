/*
 * Gson-mapped colours for a record item, with background values as Strings; the Int textColor is
 * read from either the textColor or the textColorType JSON key.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordItemPalette(
    @SerializedName("backgroundColor") val backgroundColor: String? = null,
    @SerializedName("backgroundType") val backgroundType: String? = null,
    @SerializedName(value = "textColor", alternate = ["textColorType"]) val textColor: Int? = null,
)
