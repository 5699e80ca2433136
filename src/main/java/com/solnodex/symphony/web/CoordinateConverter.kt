/*
 * Converts coordinates between datum systems. wgs84ToGcj02 shifts a point by polynomial and sine
 * offsets unless the point lies outside a fixed bounding box. gcj02ToBd09 perturbs the point in
 * polar form and adds a constant shift. Chaining the two turns a WGS-84 point into a BD-09 point.
 * The object holds only constants, so calls share no state.
 */
package com.solnodex.symphony.web

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal object CoordinateConverter {
    private const val AXIS = 6378245.0
    private const val OFFSET = 0.00669342162296594323
    private const val PI = 3.141592653589793

    fun gcj02ToBd09(latitude: Double, longitude: Double): BridgeCoordinate {
        // Works in polar form with longitude as x and latitude as y. This line computes the radius
        // from the origin, nudged by a small sine of latitude, and the next line does the same for
        // the angle.
        val z = sqrt(longitude * longitude + latitude * latitude) + 0.00002 * sin(latitude * PI * 3000.0 / 180.0)
        val theta = atan2(latitude, longitude) + 0.000003 * cos(longitude * PI * 3000.0 / 180.0)
        // Converts back to Cartesian form, then shifts latitude by 0.006 and longitude by 0.0065.
        return BridgeCoordinate(
            latitude = z * sin(theta) + 0.006,
            longitude = z * cos(theta) + 0.0065,
        )
    }

    fun wgs84ToGcj02(latitude: Double, longitude: Double): BridgeCoordinate {
        // Points outside the longitude and latitude box come back unchanged, as a new
        // BridgeCoordinate.
        if (isOutOfChina(latitude, longitude)) {
            return BridgeCoordinate(latitude = latitude, longitude = longitude)
        }
        // Both offsets measure the point relative to longitude 105 and latitude 35.
        val dLat = transformLat(longitude - 105.0, latitude - 35.0)
        val dLon = transformLon(longitude - 105.0, latitude - 35.0)
        val radLat = latitude / 180.0 * PI
        val magic = 1 - OFFSET * sin(radLat) * sin(radLat)
        val sqrtMagic = sqrt(magic)
        // Dividing by the radius term times PI/180 turns each offset into degrees. Latitude uses
        // the magic^1.5 term, and longitude uses sqrtMagic and cos(latitude).
        val mgLat = latitude + dLat * 180.0 / ((AXIS * (1 - OFFSET)) / (magic * sqrtMagic) * PI)
        val mgLon = longitude + dLon * 180.0 / (AXIS / sqrtMagic * cos(radLat) * PI)
        return BridgeCoordinate(latitude = mgLat, longitude = mgLon)
    }

    private fun isOutOfChina(latitude: Double, longitude: Double): Boolean {
        return longitude !in 72.004..137.8347 || latitude < 0.8293 || latitude > 55.8271
    }

    private fun transformLat(lng: Double, lat: Double): Double {
        var ret =
            -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * sqrt(abs(lng))
        ret += (20.0 * sin(6.0 * lng * PI) + 20.0 * sin(2.0 * lng * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(lat * PI) + 40.0 * sin(lat / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(lat / 12.0 * PI) + 320.0 * sin(lat * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(lng: Double, lat: Double): Double {
        var ret =
            300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * sqrt(abs(lng))
        ret += (20.0 * sin(6.0 * lng * PI) + 20.0 * sin(2.0 * lng * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(lng * PI) + 40.0 * sin(lng / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(lng / 12.0 * PI) + 300.0 * sin(lng / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
