/*
 * Request body for creating an address; it carries no addressId, and only the town code and town
 * name may be null.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallAddressCreateRequestDto(
    val contactName: String,
    val mobile: String,
    val provinceCode: String,
    val provinceName: String,
    val cityCode: String,
    val cityName: String,
    val districtCode: String,
    val districtName: String,
    val townCode: String?,
    val townName: String?,
    val address: String,
)
