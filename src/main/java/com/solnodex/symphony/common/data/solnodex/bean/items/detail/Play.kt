/*
 * Carries a nullable playback duration and can be Java-serialized under a fixed serialVersionUID.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.detail

import java.io.Serializable

data class Play(var playDuration:Long?): Serializable {


    companion object {
        private const val serialVersionUID: Long = -1703337789242465388
    }
}
