/*
 * Serializable song URL lookup result with format, expiry and an optional file MD5 defaulting to
 * empty.
 */
package com.solnodex.symphony.common.data.solnodex.bean.music.bean

import java.io.Serializable

data class SongUrlResponse(
    var url: String,
    var format: String,
    val expire: Long,
    /**
     * 音频文件的MD5，默认为空
     */
    val fileMd5: String = ""
) : Serializable {
    companion object {
        private const val serialVersionUID = 8801420772909866574L
    }
}
