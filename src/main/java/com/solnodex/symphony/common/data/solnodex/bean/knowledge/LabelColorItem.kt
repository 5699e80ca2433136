/*
 * Holds background, text and arrow colors for a label as Compose Color values, with Gson field
 * names.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName

data class LabelColorItem(
    @SerializedName("bgColor")
    val bgColor: Color,
    @SerializedName("textColor")
    val textColor: Color,
    @SerializedName("arrowColor")
    val arrowColor: Color
)
