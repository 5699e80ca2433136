/*
 * Request element that carries a 64-bit Long under the key "i64_", and its type field holds that
 * same tag name.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 网络中的数字请求
 * */
class DynaSpeakerRequestLongEntity(@SerializedName("i64_") val value: Long) :
    DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "i64_"
}
