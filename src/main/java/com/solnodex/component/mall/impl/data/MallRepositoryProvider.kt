/*
 * Wires the mall repositories to network APIs created by DynaNetworkClient. The main repository
 * lives in one volatile slot: reading repository returns it, or builds and stores a remote-backed
 * one through useRemoteBackedRepository, which also replaces the stored one whenever it is called.
 * Checkout, payment and service fee repositories are rebuilt on each read instead of stored.
 */
package com.solnodex.component.mall.impl.data

import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.checkout.MallCheckoutPaymentRepository
import com.solnodex.component.mall.checkout.MallCheckoutRepository
import com.solnodex.component.mall.impl.data.remote.MallCheckoutRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallCheckoutTradeApi
import com.solnodex.component.mall.impl.data.remote.MallProductActionRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallProductDetailRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallPublishRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallServiceFeeApi
import com.solnodex.component.mall.impl.data.remote.MallServiceFeeRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopDetailRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopEntryRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopEntryWhitelistCache
import com.solnodex.component.mall.impl.data.remote.MallShopEntryWhitelistCaches
import com.solnodex.component.mall.impl.data.remote.MallShopProductFilterRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopProductListRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallTradeApi
import com.solnodex.lib.network.DynaNetworkClient

object MallRepositoryProvider {
    /**
     * Once an instance is stored, later reads return that same one until useRemoteBackedRepository
     * runs again.
     */
    val repository: MallRepository
        get() = activeRepository ?: useRemoteBackedRepository()

    /**
     * Each read calls createApi and builds a new MallCheckoutRemoteDataSource. The same class also
     * backs checkoutPaymentRepository, but the two getters never share an instance.
     */
    internal val checkoutRepository: MallCheckoutRepository
        get() = MallCheckoutRemoteDataSource(
            api = DynaNetworkClient.createApi(MallCheckoutTradeApi::class.java),
        )

    internal val checkoutPaymentRepository: MallCheckoutPaymentRepository
        get() = MallCheckoutRemoteDataSource(
            api = DynaNetworkClient.createApi(MallCheckoutTradeApi::class.java),
        )

    /**
     * Also rebuilt on every read, with its own service fee API.
     */
    internal val serviceFeeRepository: MallServiceFeeRepository
        get() = MallServiceFeeRemoteDataSource(
            api = DynaNetworkClient.createApi(MallServiceFeeApi::class.java),
        )

    /**
     * All seven data sources share the one api, and only the shop-entry source gets the identity
     * provider and whitelist cache. Default arguments are evaluated on each call, so a call
     * without an api calls createApi again.
     */
    internal fun remoteBackedRepository(
        api: MallTradeApi = DynaNetworkClient.createApi(MallTradeApi::class.java),
        shopEntryWhitelistCacheIdentityProvider: () -> String? = ::nullIdentityProvider,
        shopEntryWhitelistCache: MallShopEntryWhitelistCache = MallShopEntryWhitelistCaches.persistentOrMemory(),
    ): MallRepository {
        return RemoteMallRepository(
            shopProductsDataSource = MallShopProductListRemoteDataSource(api),
            shopFilterDataSource = MallShopProductFilterRemoteDataSource(api),
            shopEntryDataSource = MallShopEntryRemoteDataSource(
                api = api,
                cacheIdentityProvider = shopEntryWhitelistCacheIdentityProvider,
                whitelistCache = shopEntryWhitelistCache,
            ),
            shopDetailDataSource = MallShopDetailRemoteDataSource(api),
            productDetailDataSource = MallProductDetailRemoteDataSource(api),
            productActionDataSource = MallProductActionRemoteDataSource(api),
            publishDataSource = MallPublishRemoteDataSource(api),
        )
    }

    /**
     * Passes the same arguments to remoteBackedRepository, then stores the result in
     * activeRepository before returning it, so the repository getter hands out this instance from
     * then on.
     */
    internal fun useRemoteBackedRepository(
        api: MallTradeApi = DynaNetworkClient.createApi(MallTradeApi::class.java),
        shopEntryWhitelistCacheIdentityProvider: () -> String? = ::emptyIdentityProvider,
        shopEntryWhitelistCache: MallShopEntryWhitelistCache = MallShopEntryWhitelistCaches.persistentOrMemory(),
    ): MallRepository {
        return remoteBackedRepository(
            api = api,
            shopEntryWhitelistCacheIdentityProvider = shopEntryWhitelistCacheIdentityProvider,
            shopEntryWhitelistCache = shopEntryWhitelistCache,
        ).also { activeRepository = it }
    }

    /**
     * Volatile, so an instance stored on one thread is seen by repository reads on other threads.
     */
    @Volatile
    private var activeRepository: MallRepository? = null

    /**
     * Always null, so this default gives the shop-entry source no cache identity.
     */
    private fun nullIdentityProvider(): String? = null

    /**
     * Also always null; useRemoteBackedRepository uses it as its default.
     */
    private fun emptyIdentityProvider(): String? = null
}
