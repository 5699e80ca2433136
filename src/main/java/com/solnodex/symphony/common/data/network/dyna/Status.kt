/*
 * Gson model holding a nullable duration, read from the JSON "duration" key.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("duration")
    val duration: Long?
)
