/*
 * Request element that carries a 32-bit Int under the key "i32_", tagged the same way in type.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

class DynaSpeakerRequestIntEntity(@SerializedName("i32_") val value: Int) :
    DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "i32_"
}
