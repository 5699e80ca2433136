/*
 * Describes the actions an address form handles: replacing the whole draft, editing single fields,
 * and asking to save.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddressDraft

sealed interface MallAddressFormIntent {
    data class ReplaceDraft(val draft: MallAddressDraft) : MallAddressFormIntent
    data class ContactNameChanged(val value: String) : MallAddressFormIntent
    data class MobileChanged(val value: String) : MallAddressFormIntent
    /**
     * Carries the province, city and district codes with their names together, so one intent
     * updates the whole region at once.
     */
    data class RegionChanged(
        val provinceCode: String,
        val provinceName: String,
        val cityCode: String,
        val cityName: String,
        val districtCode: String,
        val districtName: String,
    ) : MallAddressFormIntent
    data class AddressChanged(val value: String) : MallAddressFormIntent
    data object Save : MallAddressFormIntent
}
