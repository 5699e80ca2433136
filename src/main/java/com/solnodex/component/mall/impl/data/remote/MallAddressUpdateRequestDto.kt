/*
 * Update request payload, with the same address fields as create plus addressId; only townCode and
 * townName may be null. MallAddressRemoteMapper.toUpdateRequest fills it from a checked id and the
 * trimmed draft fields.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallAddressUpdateRequestDto(
    val addressId: String,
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
