/*
 * Gson-decoded control flags; every field is nullable because absent keys stay null, and next is
 * read from the JSON key next_.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class Controls(
    @SerializedName("playMode")val playMode: PlayMode?,
    @SerializedName("pause")val pause: Boolean?,
    @SerializedName("previous")val previous: Boolean?,
    @SerializedName("next_")val next: Boolean?,
    @SerializedName("seekTime")val seekTime: Boolean?,)
