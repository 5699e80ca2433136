/*
 * Declares how callers reach the mall component. It covers access to and setup of the repository,
 * entry states for profile shops and release sell entries, route builders, open methods and two
 * flows. The build methods only return a DynaRouteRequest describing a navigation. The open and
 * start methods take a Context and report a MallResult, whose route field carries the request they
 * opened or tried to open. The nested enums convert between typed values and the string and
 * integer forms used by the route contracts and the trade API, so screens and routes agree on one
 * vocabulary.
 */
package com.solnodex.component.mall.api

import android.content.Context
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.contract.mall.MallOrderListRoute
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import com.solnodex.symphony.route.contract.mall.MallSelfShopRoute
import com.solnodex.symphony.route.core.DynaRouteRequest
import kotlinx.coroutines.flow.Flow

/**
 * The mall component's service, looked up through TheRouter by the app and the other components.
 * The nested types are the vocabulary shared by routes, screens and the repository.
 */
interface IMallService {

    /**
     * Hands callers the MallRepository itself, next to the load and query entry methods that
     * return ready-made MallEntryState values.
     */
    fun repository(): MallRepository

    /**
     * The cache identity is passed as a function, so the implementation can invoke it when it
     * needs the value rather than receiving it once, and the function may return null. Success or
     * failure comes back in the MallResult instead of as an exception.
     */
    fun configureRemoteBackedRepository(cacheIdentityProvider: () -> String?): MallResult

    /**
     * Suspending load of a shop entry's state. The pair ownerUid and isSelf identifies the entry,
     * and isSelf separates the owner viewing their own shop from a visitor.
     */
    suspend fun loadProfileShopEntry(ownerUid: String, isSelf: Boolean): MallEntryState

    /**
     * Suspending load of the sell entry for one release, keyed only by releaseId.
     */
    suspend fun loadReleaseSellEntry(releaseId: String): MallEntryState

    /**
     * Non-suspending counterpart of loadProfileShopEntry for callers outside a coroutine, keyed by
     * the same ownerUid and isSelf pair.
     */
    fun queryProfileShopEntry(ownerUid: String, isSelf: Boolean): MallEntryState

    /**
     * Non-suspending counterpart of loadReleaseSellEntry with the same releaseId key.
     */
    fun queryReleaseSellEntry(releaseId: String): MallEntryState

    /**
     * Accepts a null ownerUid and still returns a non-null request, whereas openGuestShop requires
     * a non-null uid.
     */
    fun buildGuestShopRoute(ownerUid: String?, source: String? = null): DynaRouteRequest

    /**
     * The result is nullable, so callers must handle a null request instead of assuming every
     * orderNo and role pair can be routed.
     */
    fun buildOrderDetailRoute(orderNo: String, role: OrderRole, source: String? = null): DynaRouteRequest?

    fun buildOrderListRoute(role: OrderRole, initialTab: OrderTab? = null, source: String? = null): DynaRouteRequest?

    fun buildProductDetailRoute(productId: String?, source: String? = null): DynaRouteRequest

    /**
     * All publish options travel in one ProductPublishParams value, whose defaults describe a
     * plain create.
     */
    fun buildProductPublishRoute(params: ProductPublishParams): DynaRouteRequest

    fun buildSelfShopRoute(initialTab: ShopTab? = null, source: String? = null): DynaRouteRequest

    /**
     * Takes a non-null ownerUid, unlike buildGuestShopRoute.
     */
    fun openGuestShop(activity: Context, ownerUid: String, source: String? = null): MallResult

    fun openOrderList(
        activity: Context,
        role: OrderRole,
        initialTab: OrderTab? = null,
        source: String? = null,
    ): MallResult

    /**
     * Requires a non-null productId, while buildProductDetailRoute accepts null.
     */
    fun openProductDetail(activity: Context, productId: String, source: String? = null): MallResult

    /**
     * Starts publishing from a known release, whereas startPublishFromShop below takes no release
     * id.
     */
    fun openPublishFromRelease(activity: Context, releaseId: String, source: String? = null): MallResult

    fun openSelfShop(activity: Context, initialTab: ShopTab? = null, source: String? = null): MallResult

    /**
     * Takes only a Context and source, with no release or product id.
     */
    fun startPublishFromShop(activity: Context, source: String? = null): MallResult

    /**
     * orderNo is nullable here, but MallEvent.OrderChanged requires a non-null orderNo, so a null
     * cannot be forwarded into that event as it stands.
     */
    fun notifyOrderChanged(orderNo: String?, cause: OrderMutationCause): MallResult

    /**
     * State is a snapshot that callers read continuously, while observeEvents delivers one-off
     * occurrences.
     */
    fun observeState(): Flow<MallState>

    fun observeEvents(): Flow<MallEvent>

    /** Outcome of a service call; route is the request it opened or tried to open. */
    data class MallResult(
        val success: Boolean,
        val message: String,
        val route: DynaRouteRequest? = null,
    )

    /**
     * The defaults describe the idle state: no route has been recorded and no release selection is
     * pending.
     */
    data class MallState(
        val lastRoute: String? = null,
        val releaseSelectionPending: Boolean = false,
    )

    /**
     * Sealed, so a when over MallEvent must cover every subtype below or add an else branch.
     */
    sealed class MallEvent {
        data class RouteOpened(val route: DynaRouteRequest) : MallEvent()

        data class ReleaseSelectionRequested(val source: String?) : MallEvent()

        data class Error(val message: String, val cause: Throwable? = null) : MallEvent()

        data class OrderChanged(val orderNo: String, val cause: OrderMutationCause) : MallEvent()

        // Carries a url and the source instead of a DynaRouteRequest, unlike RouteOpened.
        data class OrderH5Requested(val url: String, val source: String?) : MallEvent()

        data class ProductAvailabilityChanged(
            val productId: String,
            val available: Boolean,
            val source: String?,
            val message: String?,
        ) : MallEvent()

        data class ProductDeleted(
            val productId: String,
            val source: String?,
            val message: String?,
        ) : MallEvent()

        // Both ids are nullable, so one event type can report any PublishMode.
        data class ProductSubmitted(
            val productId: String?,
            val releaseId: String?,
            val mode: PublishMode,
            val source: String?,
            val message: String?,
        ) : MallEvent()
    }

    /** Why an order changed outside its own screens. */
    enum class OrderMutationCause {
        /**
         * A when over this enum must be updated whenever a cause is added.
         */
        PAYMENT_SUCCEEDED,
        SHIPMENT_SUCCEEDED,
    }

    /** Tabs of a shop; routeValue is the self-shop route's initialTab. */
    enum class ShopTab(val routeValue: String) {
        IN_SALE(MallSelfShopRoute.TAB_IN_SALE),
        SOLD(MallSelfShopRoute.TAB_SOLD),
        OFF_SHELF(MallSelfShopRoute.TAB_OFF_SHELF);

        companion object {
            /**
             * Matches on routeValue. A null or unknown value gives null, and if two entries shared
             * a value the earlier one would win.
             */
            fun fromRouteValue(value: String?): ShopTab? = entries.firstOrNull { it.routeValue == value }
        }
    }

    /** routeValue is the order-list route's role; wireValue the role the trade API takes. */
    enum class OrderRole(val routeValue: String, val wireValue: Int) {
        /**
         * toInt() parses the detail route's role constant, so this enum fails to initialize if
         * that constant is not an integer string.
         */
        BUYER(MallOrderListRoute.ROLE_BUYER, MallOrderDetailRoute.ROLE_BUYER.toInt()),
        SELLER(MallOrderListRoute.ROLE_SELLER, MallOrderDetailRoute.ROLE_SELLER.toInt());

        companion object {
            fun fromRouteValue(value: String?): OrderRole? = entries.firstOrNull { it.routeValue == value }
        }
    }

    /** Order-list tabs; statusWireValue is the order status the list filters on (null: all). */
    enum class OrderTab(val routeValue: String, val statusWireValue: Int?) {
        /**
         * ALL carries a null statusWireValue, which means no status filter.
         */
        ALL(MallOrderListRoute.TAB_ALL, null),
        PENDING_PAYMENT(MallOrderListRoute.TAB_PENDING_PAYMENT, 10),
        PENDING_SHIPMENT(MallOrderListRoute.TAB_PENDING_SHIPMENT, 20),
        PENDING_RECEIPT(MallOrderListRoute.TAB_PENDING_RECEIPT, 30),
        PENDING_REVIEW(MallOrderListRoute.TAB_PENDING_REVIEW, 40),
        AFTER_SALE(MallOrderListRoute.TAB_AFTER_SALE, null);

        companion object {
            /**
             * Matches on routeValue the same way as ShopTab, with null for null or unmatched
             * input.
             */
            fun fromRouteValue(value: String?): OrderTab? = entries.firstOrNull { it.routeValue == value }
        }
    }

    /**
     * Carries the publish route's mode string for each mode.
     */
    enum class PublishMode(val routeValue: String) {
        CREATE(MallProductPublishRoute.MODE_CREATE),
        EDIT(MallProductPublishRoute.MODE_EDIT),
        RESUBMIT(MallProductPublishRoute.MODE_RESUBMIT),
    }

    /** The publish form field to focus on opening. */
    enum class PublishFocusField(val routeValue: String) {
        PRICE(MallProductPublishRoute.FOCUS_PRICE);

        companion object {
            /**
             * Maps a route's focus value back to the field, or to null when no entry matches.
             */
            fun fromRouteValue(value: String?): PublishFocusField? = entries.firstOrNull { it.routeValue == value }
        }
    }

    /**
     * A default instance means create mode with no release, product, source, focus field or target
     * type.
     */
    data class ProductPublishParams(
        val mode: PublishMode = PublishMode.CREATE,
        val releaseId: String? = null,
        val productId: String? = null,
        val source: String? = null,
        val focusField: PublishFocusField? = null,
        val targetType: String? = null,
    )
}
