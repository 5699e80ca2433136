/*
 * Holds tab descriptions and the index of the default tab, and can be Java-serialized.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import java.io.Serializable

data class MainTabResult(
    var tabInfos : List<TabInfo>,
    var defaultTabIndex : Int,
) : Serializable {
    companion object {
        const val serialVersionUID = 5301696384098450326L
    }
}
