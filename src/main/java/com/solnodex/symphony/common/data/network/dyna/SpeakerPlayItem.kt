/*
 * Gson-mapped play item; start index and extra parameters are optional and default to null.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class SpeakerPlayItem(
    @SerializedName("c") val contentType: Int,
    @SerializedName("e") val echoId: Long,
    @SerializedName("s") val startIndex: Int? = null,
    @SerializedName("p") val extParams: String? = null
)
