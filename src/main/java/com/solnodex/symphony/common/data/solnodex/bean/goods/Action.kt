/*
 * Holds a goods item's optional action link and URI, both null by default.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class Action(
    val actionLink: String? = null,
    val uri: String? = null
)
