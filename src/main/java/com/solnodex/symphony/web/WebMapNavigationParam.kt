/*
 * Map navigation target from the page; coordinates, names and scene are all optional, defaulting
 * to null.
 */
package com.solnodex.symphony.web

data class WebMapNavigationParam(
    val name: String? = null,
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val coordinateType: String? = null,
    val scene: String? = null
)
