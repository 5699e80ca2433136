/*
 * Implements the address repository by passing each call straight to the remote data source. No
 * caching, mapping or error handling happens here, so any exception from the data source reaches
 * the caller unchanged.
 */
package com.solnodex.component.mall.impl.data

import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.address.MallAddressDraft
import com.solnodex.component.mall.api.address.MallAddressRepository
import com.solnodex.component.mall.impl.data.remote.MallAddressRemoteDataSource

class RemoteMallAddressRepository(
    private val remoteDataSource: MallAddressRemoteDataSource,
) : MallAddressRepository {
    /**
     * Returns the MallAddress from the data source, not anything built from the draft.
     */
    override suspend fun createAddress(draft: MallAddressDraft): MallAddress {
        return remoteDataSource.createAddress(draft)
    }

    override suspend fun deleteAddress(addressId: String) {
        remoteDataSource.deleteAddress(addressId)
    }

    override suspend fun loadAddresses(): List<MallAddress> {
        return remoteDataSource.loadAddresses()
    }

    override suspend fun updateAddress(
        addressId: String,
        draft: MallAddressDraft,
    ): MallAddress {
        return remoteDataSource.updateAddress(addressId, draft)
    }
}
