/*
 * Describes a card's creator as read from JSON; avatar comes from the key pic, and absent keys
 * keep their defaults.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

class Creator(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("pic")
    val avatar: String? = "",
    @SerializedName("action")
    val action: Action? = null
)
