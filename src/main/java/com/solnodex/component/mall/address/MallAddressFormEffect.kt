/*
 * Lists the one-shot outcomes an address form reports: a field that failed validation, a saved
 * address, or an error with an optional message.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddress

sealed interface MallAddressFormEffect {
    data class Validation(val field: MallAddressField) : MallAddressFormEffect
    data class Saved(val address: MallAddress) : MallAddressFormEffect
    data class Error(
        val error: MallAddressError,
        val message: String? = null,
    ) : MallAddressFormEffect
}
