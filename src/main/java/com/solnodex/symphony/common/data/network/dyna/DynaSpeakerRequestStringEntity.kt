/*
 * Request element that carries a String under the key "string_", and its type field names the key
 * that holds the value.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 网络中的字符串请求
 * */
class DynaSpeakerRequestStringEntity(@SerializedName("string_") val value: String) :
    DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "string_"
}
