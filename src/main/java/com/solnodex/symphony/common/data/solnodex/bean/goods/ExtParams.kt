/*
 * Holds extra goods parameters: target action, URL, taokeAppkey and a nested TrackParam, all
 * nullable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class ExtParams(
    val targetAction: String? = null,
    val url: String? = null,
    val taokeAppkey: String? = null,
    val trackParam: TrackParam? = null
)
