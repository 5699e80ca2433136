/*
 * Gson-mapped holder for a single nullable path string read from JSON.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class SpeakerContext(
    @SerializedName("path")
    val path: String?,
)
