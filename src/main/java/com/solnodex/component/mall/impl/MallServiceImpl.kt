package com.solnodex.component.mall.impl

import android.content.Context

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.impl.data.remote.MallTradeApi
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.mall.MallGuestShopRoute
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.contract.mall.MallOrderListRoute
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import com.solnodex.symphony.route.contract.mall.MallSelfShopRoute
import com.solnodex.symphony.route.core.DynaRouteRequest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A single process-wide instance obtained through getInstance, so every caller shares the same
 * state and event stream.
 */
class MallServiceImpl private constructor() : IMallService {
    private val state = MutableStateFlow(IMallService.MallState())
    /**
     * tryEmit never suspends here. With no collectors the event is dropped and tryEmit still
     * returns true. It returns false only when a slow collector leaves all 64 extra slots full.
     */
    private val events = MutableSharedFlow<IMallService.MallEvent>(extraBufferCapacity = 64)
    /**
     * Held in a var so tests can substitute the launcher. Passing null to
     * configureReleaseSelectionStarterForTesting restores router-based launching.
     */
    private var releaseSelectionStarter: (Context, String?) -> Unit = { context, sourceId ->
        startReleaseSelectionActivity(context, sourceId)
    }
    private var routeNavigator: (Context, DynaRouteRequest) -> Unit = ::openRoute

    override fun repository(): MallRepository = MallRepositoryProvider.repository

    override fun configureRemoteBackedRepository(cacheIdentityProvider: () -> String?): IMallService.MallResult =
        installRemoteBackedRepository(cacheIdentityProvider = cacheIdentityProvider)

    override suspend fun loadProfileShopEntry(ownerUid: String, isSelf: Boolean): MallEntryState =
        repository().loadProfileShopEntry(ownerUid = ownerUid, isSelf = isSelf)

    override suspend fun loadReleaseSellEntry(releaseId: String): MallEntryState =
        repository().loadReleaseSellEntry(releaseId)

    override fun queryProfileShopEntry(ownerUid: String, isSelf: Boolean): MallEntryState =
        repository().profileShopEntry(ownerUid = ownerUid, isSelf = isSelf)

    override fun queryReleaseSellEntry(releaseId: String): MallEntryState =
        repository().releaseSellEntry(releaseId)

    override fun buildGuestShopRoute(ownerUid: String?, source: String?): DynaRouteRequest =
        MallGuestShopRoute.request(ownerUid = ownerUid, source = source)

    override fun buildOrderDetailRoute(
        orderNo: String,
        role: IMallService.OrderRole,
        source: String?,
    ): DynaRouteRequest =
        MallOrderDetailRoute.request(orderNo = orderNo, role = role.routeValue, source = source)

    override fun buildOrderListRoute(
        role: IMallService.OrderRole,
        initialTab: IMallService.OrderTab?,
        source: String?,
    ): DynaRouteRequest =
        MallOrderListRoute.request(role = role.routeValue, initialTab = initialTab?.routeValue, source = source)

    override fun buildProductDetailRoute(productId: String?, source: String?): DynaRouteRequest =
        MallProductDetailRoute.request(productId = productId, source = source)

    override fun buildProductPublishRoute(params: IMallService.ProductPublishParams): DynaRouteRequest =
        MallProductPublishRoute.request(
            MallProductPublishRoute.Params(
                mode = params.mode.routeValue,
                releaseId = params.releaseId,
                productId = params.productId,
                source = params.source,
                focusField = params.focusField?.routeValue,
                targetType = params.targetType,
            ),
        )

    override fun buildSelfShopRoute(initialTab: IMallService.ShopTab?, source: String?): DynaRouteRequest =
        MallSelfShopRoute.request(initialTab = initialTab?.routeValue, source = source)

    override fun openGuestShop(context: Context, ownerUid: String, source: String?): IMallService.MallResult =
        navigate(context, buildGuestShopRoute(ownerUid = ownerUid, source = source))

    override fun openOrderList(
        context: Context,
        role: IMallService.OrderRole,
        initialTab: IMallService.OrderTab?,
        source: String?,
    ): IMallService.MallResult =
        navigate(context, buildOrderListRoute(role = role, initialTab = initialTab, source = source))

    override fun openProductDetail(context: Context, productId: String, source: String?): IMallService.MallResult =
        navigate(context, buildProductDetailRoute(productId = productId, source = source))

    override fun openPublishFromRelease(context: Context, releaseId: String, source: String?): IMallService.MallResult =
        navigate(
            context,
            buildProductPublishRoute(
                IMallService.ProductPublishParams(
                    mode = IMallService.PublishMode.CREATE,
                    releaseId = releaseId,
                    source = source,
                ),
            ),
        )

    override fun openSelfShop(context: Context, initialTab: IMallService.ShopTab?, source: String?): IMallService.MallResult =
        navigate(context, buildSelfShopRoute(initialTab = initialTab, source = source))

    override fun startPublishFromShop(context: Context, source: String?): IMallService.MallResult {
        // The pending flag and request event are published before launching, so observers see the
        // request even if the starter throws. On failure the flag is reset to false.
        state.value = state.value.copy(releaseSelectionPending = true)
        events.tryEmit(IMallService.MallEvent.ReleaseSelectionRequested(source))
        return runCatching {
            releaseSelectionStarter(context, source)
            IMallService.MallResult(true, "Release selection opened.")
        }.getOrElse { error ->
            val message = error.message ?: "Release selection open failed."
            events.tryEmit(IMallService.MallEvent.Error(message, error))
            state.value = state.value.copy(releaseSelectionPending = false)
            IMallService.MallResult(false, message)
        }
    }

    override fun notifyOrderChanged(
        orderNo: String?,
        cause: IMallService.OrderMutationCause,
    ): IMallService.MallResult {
        // Example: "  A123  " is accepted as "A123". Null, blank, or more than 40 characters after
        // trimming is rejected before any event is emitted.
        val normalizedOrderNo = orderNo
            ?.trim()
            ?.takeIf { it.isNotBlank() && it.length <= MAX_ORDER_NO_LENGTH }
            ?: return IMallService.MallResult(false, "Order number is required.")
        // Success means only that tryEmit accepted the event. It does not mean any collector
        // received it.
        return if (events.tryEmit(IMallService.MallEvent.OrderChanged(normalizedOrderNo, cause))) {
            IMallService.MallResult(true, "Order invalidation published.")
        } else {
            IMallService.MallResult(false, "Order invalidation queue is unavailable.")
        }
    }

    override fun observeState(): Flow<IMallService.MallState> = state.asStateFlow()

    override fun observeEvents(): Flow<IMallService.MallEvent> = events.asSharedFlow()

    private fun installRemoteBackedRepository(
        api: MallTradeApi? = null,
        cacheIdentityProvider: () -> String?,
    ): IMallService.MallResult =
        runCatching {
            // The provider overload without an api is used when none is supplied. Any exception
            // from either overload is reported as a failed result plus an Error event.
            if (api == null) {
                MallRepositoryProvider.useRemoteBackedRepository(shopEntryWhitelistCacheIdentityProvider = cacheIdentityProvider)
            } else {
                MallRepositoryProvider.useRemoteBackedRepository(
                    api = api,
                    shopEntryWhitelistCacheIdentityProvider = cacheIdentityProvider,
                )
            }
            IMallService.MallResult(true, "Mall repository switched to remote-backed.")
        }.getOrElse { error ->
            val message = error.message ?: "Mall remote-backed repository install failed."
            events.tryEmit(IMallService.MallEvent.Error(message, error))
            IMallService.MallResult(
                success = false,
                message = message,
            )
        }

    /**
     * State and the RouteOpened event change only if the navigator returns without throwing. On
     * failure lastRoute keeps its previous value and only an Error event is emitted.
     */
    private fun navigate(context: Context, route: DynaRouteRequest): IMallService.MallResult =
        runCatching {
            routeNavigator(context, route)
            // A completed navigation also clears releaseSelectionPending set by
            // startPublishFromShop.
            state.value = state.value.copy(
                lastRoute = route.path,
                releaseSelectionPending = false,
            )
            events.tryEmit(IMallService.MallEvent.RouteOpened(route))
            IMallService.MallResult(true, "Route opened.", route)
        }.getOrElse { error ->
            val message = error.message ?: "Mall route open failed."
            events.tryEmit(IMallService.MallEvent.Error(message, error))
            IMallService.MallResult(false, message, route)
        }

    private fun startReleaseSelectionActivity(context: Context, source: String?) {
        DynaRouter.build("/mall/internal/release-select")
            .withString("source", source)
            .navigation(context)
    }

    /**
     * Unlike the public entry point, this lets tests inject a MallTradeApi.
     */
    internal fun configureRemoteBackedRepositoryForTesting(
        api: MallTradeApi? = null,
        cacheIdentityProvider: () -> String? = { null },
    ): IMallService.MallResult =
        installRemoteBackedRepository(api = api, cacheIdentityProvider = cacheIdentityProvider)

    internal fun configureReleaseSelectionStarterForTesting(starter: ((Context, String?) -> Unit)?) {
        releaseSelectionStarter = starter ?: { context, sourceId ->
            startReleaseSelectionActivity(context = context, source = sourceId)
        }
    }

    internal fun configureRouteNavigatorForTesting(navigator: ((Context, DynaRouteRequest) -> Unit)?) {
        // Null reinstates router-based navigation for later calls.
        routeNavigator = navigator ?: ::openRouteWithRouter
    }

    /**
     * Emits on the shared stream. The event is dropped silently if the buffer is full.
     */
    internal fun emitEvent(event: IMallService.MallEvent) {
        events.tryEmit(event)
    }

    /**
     * Takes a prebuilt route, so any path is opened and recorded as lastRoute.
     */
    internal fun openOrderDetail(context: Context, route: DynaRouteRequest): IMallService.MallResult =
        navigate(context, route)

    companion object {
        private const val MAX_ORDER_NO_LENGTH = 40

        @Volatile
        private var instance: MallServiceImpl? = null

        // Double-checked locking. @Volatile makes the instance written inside synchronized visible
        // to threads that read it without the lock.
        fun getInstance(): MallServiceImpl =
            instance ?: synchronized(this) {
                instance ?: MallServiceImpl().also { instance = it }
            }

        // Converts route params with toTypedBundle and passes them as navigation extras.
        private fun openRouteWithRouter(context: Context, route: DynaRouteRequest) {
            DynaRouter.navigation(
                context = context,
                path = route.path,
                bundle = route.params.toTypedBundle(),
            )
        }

        private fun openRoute(context: Context, route: DynaRouteRequest) {
            DynaRouter.navigation(
                context = context,
                path = route.path,
                bundle = route.params.toTypedBundle(),
            )
        }
    }
}
