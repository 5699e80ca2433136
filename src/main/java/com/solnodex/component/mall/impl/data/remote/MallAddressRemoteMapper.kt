/*
 * Converts address drafts into create, update and delete request DTOs, and checks server address
 * DTOs before turning them into MallAddress models. Any missing or malformed field throws
 * IllegalArgumentException instead of yielding a partial model. The update request is built from
 * the create request, so both trim the same fields. Ids for update, delete and responses all go
 * through one positive-decimal check and come back in canonical string form. Private String?
 * extensions hold the field rules.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.address.MallAddressDraft

internal object MallAddressRemoteMapper {
    /**
     * Only contactName, mobile and address are trimmed; the region codes, region names and town
     * fields pass through unchanged, nulls included.
     */
    fun toCreateRequest(draft: MallAddressDraft): MallAddressCreateRequestDto {
        return MallAddressCreateRequestDto(
            contactName = draft.contactName.trim(),
            mobile = draft.mobile.trim(),
            provinceCode = draft.provinceCode,
            provinceName = draft.provinceName,
            cityCode = draft.cityCode,
            cityName = draft.cityName,
            districtCode = draft.districtCode,
            districtName = draft.districtName,
            townCode = draft.townCode,
            townName = draft.townName,
            address = draft.address.trim(),
        )
    }

    /**
     * The draft is converted before the id is checked, so an invalid id throws only after that
     * conversion has run.
     */
    fun toUpdateRequest(addressId: String, draft: MallAddressDraft): MallAddressUpdateRequestDto {
        // The create DTO serves as an intermediate so update requests get exactly the same
        // trimming as create requests.
        val request = toCreateRequest(draft)
        return MallAddressUpdateRequestDto(
            addressId = requireAddressId(addressId),
            contactName = request.contactName,
            mobile = request.mobile,
            provinceCode = request.provinceCode,
            provinceName = request.provinceName,
            cityCode = request.cityCode,
            cityName = request.cityName,
            districtCode = request.districtCode,
            districtName = request.districtName,
            townCode = request.townCode,
            townName = request.townName,
            address = request.address,
        )
    }

    fun toDeleteRequest(addressId: String): MallAddressDeleteRequestDto {
        return MallAddressDeleteRequestDto(addressId = requireAddressId(addressId))
    }

    /**
     * A null list throws, and each null element throws through mapAddress, so one bad entry fails
     * the whole list; an empty list maps to an empty list.
     */
    fun mapList(values: List<MallAddressDto?>?): List<MallAddress> {
        return (values ?: throw IllegalArgumentException("Address list response is missing"))
            .map { mapAddress(it) }
    }

    fun mapAddress(value: MallAddressDto?): MallAddress {
        return (value ?: throw IllegalArgumentException("Address response is missing")).toModel()
    }

    /**
     * The value round-trips through Long, so "42" stays "42" while "042", "0", "-1" and " 42" all
     * throw.
     */
    fun requireAddressId(value: String): String {
        return value.requirePositiveId().toString()
    }

    /**
     * The required fields are trimmed and must be non-empty, except cityCode and cityName, which
     * are checked only for null and kept untrimmed. townCode and townName are optional, and a
     * blank value becomes null.
     */
    private fun MallAddressDto.toModel(): MallAddress {
        val safeAddressId = addressId.requirePositiveId().toString()
        val safeContactName = contactName.requireValue("contactName")
        val safeMobile = mobile.requireValue("mobile")
        val safeProvinceCode = provinceCode.requireValue("provinceCode")
        val safeProvinceName = provinceName.requireValue("provinceName")
        val safeCityCode = cityCode.requirePresent("cityCode")
        val safeCityName = cityName.requirePresent("cityName")
        val safeDistrictCode = districtCode.requireValue("districtCode")
        val safeDistrictName = districtName.requireValue("districtName")
        val safeAddress = address.requireValue("address")
        return MallAddress(
            addressId = safeAddressId,
            contactName = safeContactName,
            mobile = safeMobile,
            provinceCode = safeProvinceCode,
            provinceName = safeProvinceName,
            cityCode = safeCityCode,
            cityName = safeCityName,
            districtCode = safeDistrictCode,
            districtName = safeDistrictName,
            townCode = townCode?.takeIf { it.isNotBlank() },
            townName = townName?.takeIf { it.isNotBlank() },
            address = safeAddress,
        )
    }

    /**
     * Null, "" and "   " all throw with the field name in the message; otherwise the trimmed text
     * is returned.
     */
    private fun String?.requireValue(field: String): String {
        return this?.trim()?.takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("Address $field is missing")
    }

    private fun String?.requirePresent(field: String): String {
        return this ?: throw IllegalArgumentException("Address $field is missing")
    }

    private fun String?.requirePositiveId(): Long {
        // The pattern excludes zero, signs, leading zeros and whitespace. A digit string too large
        // for Long, such as 9223372036854775808, makes toLongOrNull return null and so throws.
        return this?.takeIf { it.matches(Regex("[1-9][0-9]*")) }
            ?.toLongOrNull()
            ?.takeIf { it > 0 }
            ?: throw IllegalArgumentException("Address id is invalid")
    }
}
