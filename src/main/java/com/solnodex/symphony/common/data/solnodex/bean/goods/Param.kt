/*
 * Holds routing parameters; showMiniPlayer defaults to false, while every other field defaults to
 * null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class Param(
    val contentType: String? = null,
    val extParams: ExtParams? = null,
    val id: Int? = null,
    val showMiniPlayer: Boolean? = false
)
