/*
 * Supplies one address repository, built lazily on first access from a network-backed data source;
 * createRemoteRepository can also build fresh, unshared instances.
 */
package com.solnodex.component.mall.impl.data

import com.solnodex.component.mall.api.address.MallAddressRepository
import com.solnodex.component.mall.impl.data.remote.MallAddressApi
import com.solnodex.component.mall.impl.data.remote.MallAddressRemoteDataSource
import com.solnodex.lib.network.DynaNetworkClient

object MallAddressRepositoryProvider {
    /**
     * Built once through lazy, which synchronizes by default, so concurrent first readers share
     * one instance.
     */
    val repository: MallAddressRepository by lazy {
        createRemoteRepository()
    }

    internal fun createRemoteRepository(): RemoteMallAddressRepository {
        return RemoteMallAddressRepository(
            remoteDataSource = MallAddressRemoteDataSource(
                api = DynaNetworkClient.createApi(MallAddressApi::class.java),
            ),
        )
    }
}
