/*
 * A latitude and longitude pair in degrees, returned by both CoordinateConverter conversions.
 */
package com.solnodex.symphony.web

data class BridgeCoordinate(
    val latitude: Double,
    val longitude: Double,
)
