/*
 * Models one entry of the collected-box list: id, title, a list of cover strings, author nickname
 * and avatar, and an optional action; every field may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class CollectRecordBoxItem(
    @SerializedName("entityId") val entityId: String?,

    /**盒子标题*/
    @SerializedName("title") val title: String?,

    /**封面*/
    @SerializedName("coverList") val coverList: List<String>?,
    @SerializedName("authorNickname") val authorNickname: String?,
    @SerializedName("authorAvatar") val authorAvatar: String?,
    @SerializedName("action")
    val action: Action? = null
)
