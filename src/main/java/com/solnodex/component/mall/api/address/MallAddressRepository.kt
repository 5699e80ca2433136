/*
 * Abstracts loading, creating, updating and deleting addresses as suspend calls; create and update
 * return the stored address.
 */
package com.solnodex.component.mall.api.address

interface MallAddressRepository {
    suspend fun loadAddresses(): List<MallAddress>
    suspend fun createAddress(draft: MallAddressDraft): MallAddress
    suspend fun updateAddress(addressId: String, draft: MallAddressDraft): MallAddress
    suspend fun deleteAddress(addressId: String)
}
