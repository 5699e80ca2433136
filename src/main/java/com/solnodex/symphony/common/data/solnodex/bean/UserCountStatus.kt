/*
 * Holds a user's counters parsed from JSON; each is null when its key is absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user's counters (UserInfo.stats). Serializable because UserInfo is.
 */
data class UserCountStatus(
    @SerializedName("likeCount")
    val likeCount: Int? = null,
    @SerializedName("followingCount")
    val followingCount: Int? = null,
    @SerializedName("followerCount")
    val followerCount: Int? = null,
) : Serializable {
    companion object {
        /**
         * Fixed version id for Java serialization, kept as a static field of UserCountStatus.
         */
        private const val serialVersionUID: Long = 1L
    }
}
