/*
 * Request body naming, by its id, the address to delete.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallAddressDeleteRequestDto(
    val addressId: String,
)
