/*
 * Request element that carries a Boolean under the key "bool_", with a type field holding that
 * same tag.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

class DynaSpeakerRequestBooleanEntity(@SerializedName("bool_") val value: Boolean) :
    DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "bool_"
}
