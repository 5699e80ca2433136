/*
 * Describes one box for display, with cover, title, artist names and an optional click action,
 * plus a status code that isOffline reads.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class BoxRecordEntity(
    @SerializedName("entityId")
    val entityId: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("recommendDescription")
    val recommendDescription: String? = null,
    @SerializedName("artistNames")
    val artistNames: List<String> = emptyList(),
    @SerializedName("action")
    val action: Action? = null,
    /**
     * 盒子状态，10 表示下架等不可用状态
     */
    @SerializedName("status")
    val status: Int? = null
) {
    /**
     * True only when status equals 10; a null or any other status counts as not offline.
     */
    fun isOffline(): Boolean = status == 10
}
