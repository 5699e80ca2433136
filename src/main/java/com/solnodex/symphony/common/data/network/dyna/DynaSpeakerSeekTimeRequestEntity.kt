/*
 * Seek control command that puts the target time under "time"; unlike the other elements, its tag
 * goes in a "control" field, not "type".
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * 跳转播放时间的控制指令
 * */
data class DynaSpeakerSeekTimeRequestEntity(@SerializedName("time") val seekTime: Long) :
    DynaSpeakerNetElementEntity() {
    @SerializedName("control") val type: String = "seekTime"
}
