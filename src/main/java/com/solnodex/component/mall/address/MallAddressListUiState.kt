/*
 * Immutable state of the address list screen. The defaults describe the first load, with no
 * addresses, no delete pending or running, and managing off.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddress

data class MallAddressListUiState(
    val pageStatus: MallAddressPageStatus = MallAddressPageStatus.INITIAL_LOADING,
    val addresses: List<MallAddress> = emptyList(),
    val isRefreshing: Boolean = false,
    val deletingAddressId: String? = null,
    val pendingDelete: MallAddress? = null,
    val isManaging: Boolean = false
)
