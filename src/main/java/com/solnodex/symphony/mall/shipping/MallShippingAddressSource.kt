/*
 * Immutable bundle of a shipping address, with only the town part optional.
 */
package com.solnodex.symphony.mall.shipping

data class MallShippingAddressSource(
    val contactName: String,
    val mobile: String,
    val provinceName: String,
    val cityName: String,
    val districtName: String,
    val townName: String?,
    val address: String,
)
