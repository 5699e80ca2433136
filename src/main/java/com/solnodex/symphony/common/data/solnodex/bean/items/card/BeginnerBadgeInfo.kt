/*
 * Describes one beginner badge parsed by Gson, with every field nullable, and decides whether it
 * has enough data to show.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

data class BeginnerBadgeInfo(
    @SerializedName("badgeId")
    val badgeId: String? = null,
    @SerializedName("badgeTitle")
    val badgeTitle: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
    @SerializedName("badgeDesc")
    val badgeDesc: String? = null,
    @SerializedName("ownTime")
    val ownTime: String? = null,
    @SerializedName("action")
    val action: BeginnerBadgeAction? = null
) {
    /**
     * Needs both a non-blank title and a non-blank icon; for example, an iconUrl of "  " fails.
     */
    fun isDisplayable(): Boolean = !badgeTitle.isNullOrBlank() && !iconUrl.isNullOrBlank()
}
