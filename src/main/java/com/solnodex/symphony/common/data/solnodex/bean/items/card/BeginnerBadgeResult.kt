/*
 * Pairs an acquired flag with badge info and exposes the badge only when it can be shown.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

data class BeginnerBadgeResult(
    @SerializedName("badgeAcquired")
    val badgeAcquired: Boolean? = null,
    @SerializedName("badgeInfo")
    val badgeInfo: BeginnerBadgeInfo? = null
) {
    /**
     * A null badgeAcquired counts as not acquired.
     */
    val acquiredBadgeInfo: BeginnerBadgeInfo?
        get() = badgeInfo?.takeIf { badgeAcquired == true && it.isDisplayable() }
}
