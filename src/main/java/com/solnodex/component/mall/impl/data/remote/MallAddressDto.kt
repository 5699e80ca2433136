/*
 * Address returned by list and save calls; every field is nullable, so readers must handle any
 * value being absent.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallAddressDto(
    val addressId: String?,
    val contactName: String?,
    val mobile: String?,
    val provinceCode: String?,
    val provinceName: String?,
    val cityCode: String?,
    val cityName: String?,
    val districtCode: String?,
    val districtName: String?,
    val townCode: String?,
    val townName: String?,
    val address: String?,
)
