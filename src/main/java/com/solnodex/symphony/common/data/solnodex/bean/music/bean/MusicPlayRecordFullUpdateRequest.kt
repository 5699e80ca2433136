/*
 * A serializable full-update request that pairs an auth cookie with a nullable list of play
 * records; each class pins its serialVersionUID to keep the serialized form stable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.music.bean

import java.io.Serializable

data class MusicPlayRecordFullUpdateRequest(
    var authCookie: String,
    var items: ArrayList<MusicPlayRecord>?
) : Serializable {
    data class MusicPlayRecord(
        var echoId: Long,
        var contentType: Int,
        var playDuration: Int,
        var PlayDate: String
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 3291121284082504060L
        }
    }

    companion object {
        private const val serialVersionUID = 301529835442179213L
    }
}
