/*
 * Represents a saved address that carries its id; only the town fields are optional.
 */
package com.solnodex.component.mall.api.address

data class MallAddress(
    val addressId: String,
    val contactName: String,
    val mobile: String,
    val provinceCode: String,
    val provinceName: String,
    val cityCode: String,
    val cityName: String,
    val districtCode: String,
    val districtName: String,
    val townCode: String? = null,
    val townName: String? = null,
    val address: String,
) {
    /**
     * Copies every field except addressId into a draft, so the address can be edited and sent to
     * updateAddress with the id passed separately.
     */
    fun toDraft() = MallAddressDraft(
        contactName = contactName,
        mobile = mobile,
        provinceCode = provinceCode,
        provinceName = provinceName,
        cityCode = cityCode,
        cityName = cityName,
        districtCode = districtCode,
        districtName = districtName,
        townCode = townCode,
        townName = townName,
        address = address,
    )
}
