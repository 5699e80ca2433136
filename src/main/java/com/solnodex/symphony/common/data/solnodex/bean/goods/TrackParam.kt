/*
 * Holds tracking data as an adzoneId and an ExtParams, which can itself hold another TrackParam.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class TrackParam(
    val adzoneId: String? = null,
    val extParams: ExtParams? = null
)
