/*
 * One-off events from the address list. Edit, Selected and Error carry their address or error,
 * while Add carries nothing.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddress

sealed interface MallAddressListEffect {
    data class Edit(val address: MallAddress) : MallAddressListEffect
    data class Selected(val address: MallAddress) : MallAddressListEffect
    data class Error(val error: com.solnodex.component.mall.address.MallAddressError) : MallAddressListEffect
    data object Add : MallAddressListEffect
}
