/*
 * User and reload actions sent to the address list. Deletion takes two steps: RequestDelete names
 * an address, then ConfirmDelete or DismissDelete follows. Neither of those carries an address of
 * its own.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddress

sealed interface MallAddressListIntent {
    data object Load : MallAddressListIntent
    data object Refresh : MallAddressListIntent
    data object ReloadAfterMutation : MallAddressListIntent
    data class RequestDelete(val address: MallAddress) : MallAddressListIntent
    data object ConfirmDelete : MallAddressListIntent
    data object DismissDelete : MallAddressListIntent
    data class Edit(val address: MallAddress) : MallAddressListIntent
    data class Select(val address: MallAddress) : MallAddressListIntent
    data object ToggleManaging : MallAddressListIntent
    data object Add : MallAddressListIntent
}
