/*
 * Holds the optional uri that JSON attaches to a beginner badge.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

data class BeginnerBadgeAction(
    @SerializedName("uri")
    val uri: String? = null
)
