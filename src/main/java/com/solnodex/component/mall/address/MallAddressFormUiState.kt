/*
 * Snapshot of the address form: the draft being edited, the id when an existing address is edited,
 * and the save flags.
 */
package com.solnodex.component.mall.address

import com.solnodex.component.mall.api.address.MallAddressDraft

data class MallAddressFormUiState(
    val editingAddressId: String? = null,
    val draft: MallAddressDraft = MallAddressDraft(),
    val canSave: Boolean = false,
    val isSaving: Boolean = false,
)
