/*
 * Holds a want result's entity id, record mark status, action and beginner badge, and every field
 * may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

data class WantResultInfo(
    val entityId: String? = null,
    val recordMarkStatus: Int? = null,
    val action: Action? = null,
    @SerializedName("beginnerBadge")
    val beginnerBadge: BeginnerBadgeResult? = null
)
