/*
 * Holds an asset URL read by Gson from "assetUrl".
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

class AssetInfo(
    @SerializedName("assetUrl")
    val assetUrl: String? = ""
)
