/*
 * A serializable row model holding a drawable resource id, description text and a flag that
 * defaults to false.
 */
package com.solnodex.symphony.mine.help.indicate

import java.io.Serializable

class IndicateLightBean(
    var res: Int,
    var content: String,
    var isGift: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -1105119478457903202L
    }
}
