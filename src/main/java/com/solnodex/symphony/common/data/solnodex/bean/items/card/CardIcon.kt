/*
 * Holds the icon strings for the selected and unselected states, readable from JSON through Gson
 * and passable between components as Parcelable or Serializable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class CardIcon(
        @SerializedName("selected")
        val selected: String?,

        @SerializedName("unselected")
        val unselected: String?
): Parcelable, Serializable
