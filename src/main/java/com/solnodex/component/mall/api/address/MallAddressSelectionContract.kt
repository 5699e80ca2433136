/*
 * Names the keys under which a chosen address's fields are passed between screens, one key per
 * MallAddress field, so sender and receiver agree on strings.
 */
package com.solnodex.component.mall.api.address

object MallAddressSelectionContract {
    const val KEY_ADDRESS_ID = "mall_address_id"
    const val KEY_CONTACT_NAME = "mall_address_contact_name"
    const val KEY_MOBILE = "mall_address_mobile"
    const val KEY_PROVINCE_CODE = "mall_address_province_code"
    const val KEY_PROVINCE_NAME = "mall_address_province_name"
    const val KEY_CITY_CODE = "mall_address_city_code"
    const val KEY_CITY_NAME = "mall_address_city_name"
    const val KEY_DISTRICT_CODE = "mall_address_district_code"
    const val KEY_DISTRICT_NAME = "mall_address_district_name"
    const val KEY_TOWN_CODE = "mall_address_town_code"
    const val KEY_TOWN_NAME = "mall_address_town_name"
    /**
     * Maps to MallAddress.address, not to the whole address record.
     */
    const val KEY_ADDRESS = "mall_address_detail"
}
