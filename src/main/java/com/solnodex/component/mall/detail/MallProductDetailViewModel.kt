/*
 * Runs the product detail screen: UI intents come in through dispatch and become state changes
 * made by render, which applies copy transforms to a single MutableStateFlow. loadDetail fetches
 * the detail from the repository, tags each load with a generation number so only the newest
 * result lands, and rebuilds the snapshot from it through MallProductDetailSnapshotBuilder.
 * Off-shelf and delete first set a pending confirm dialog and run only after ConfirmConfirmed;
 * on-shelf runs at once, and successful actions emit mall events. Buy confirms the order through
 * the checkout repository and emits Checkout navigation. Messages, navigation and finish requests
 * stay in state until the UI sends the matching Consumed intent, and most interactions are refused
 * while a load or action is running.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.api.data.MallProductActionKind
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallProductAuditState
import com.solnodex.component.mall.api.data.MallProductDetail
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.checkout.MallCheckoutConfirmCommand
import com.solnodex.component.mall.checkout.MallCheckoutConfirmation
import com.solnodex.component.mall.checkout.MallCheckoutOrderError
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.component.mall.checkout.MallCheckoutRemoteException
import com.solnodex.component.mall.checkout.MallCheckoutRepository
import com.solnodex.component.mall.checkout.withSellerPresentationFallbackFrom
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.impl.data.remote.mallUserMessage
import com.solnodex.component.mall.route.MallReleaseDetailRoute
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.route.codec.LegacyDynaUriParser
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Route path of the login page; navigateToLogin uses it when buy is tapped while logged out.
 */
private const val LOGIN_ROUTE_PATH = "/user/login"

/**
 * Seller profile page route; the trimmed seller uid is passed under USER_PROFILE_ROUTE_KEY_UID.
 */
private const val USER_PROFILE_ROUTE_PATH = "/user_profile"

private const val USER_PROFILE_ROUTE_KEY_UID = "id"

private const val DETAIL_LOADING_MESSAGE = "商品信息加载中，请稍候"

private const val DETAIL_ACTION_IN_FLIGHT_MESSAGE = "商品操作处理中，请稍候"

private const val CONFIRM_DISMISS_TEXT = "取消"

private const val DETAIL_LOADING_PAGE_MESSAGE = "加载中..."

/**
 * Put into the editor route as the source when the ViewModel was created with a null source.
 */
private const val MALL_DETAIL_SOURCE = "mall_detail"

private const val CHECKOUT_CONFIRM_FAILED_MESSAGE = "内容加载失败，请重试"

/**
 * Gives the management action kind that must still be present and enabled in the snapshot before
 * confirmPendingAction runs the confirmed operation.
 */
private fun MallProductDetailConfirmOperation.requiredActionKind(): MallProductActionKind {
    return when (this) {
        MallProductDetailConfirmOperation.OFF_SHELF -> MallProductActionKind.OFF_SHELF
        MallProductDetailConfirmOperation.DELETE -> MallProductActionKind.DELETE
    }
}

/**
 * Dependencies default to the shared repositories and the singleton mall service.
 * isLoggedInProvider defaults to always true here, while Factory passes the account session check.
 */
class MallProductDetailViewModel internal constructor(
    private val routePath: String,
    private val productId: String?,
    private val source: String?,
    private val sourceStatusTag: String? = null,
    private val repository: MallRepository = MallRepositoryProvider.repository,
    private val checkoutRepository: MallCheckoutRepository = MallRepositoryProvider.checkoutRepository,
    private val eventSink: (IMallService.MallEvent) -> Unit = MallServiceImpl.getInstance()::emitEvent,
    private val mallEvents: Flow<IMallService.MallEvent> = MallServiceImpl.getInstance().observeEvents(),
    private val isLoggedInProvider: () -> Boolean = { true },
) : ViewModel() {

    // Last successfully loaded detail. It is null until a load succeeds and after
    // showProductUnavailable clears it. A failed reload leaves the previous value in place.
    // buildSnapshot reads it.
    private var detail: MallProductDetail? = null
    // Incremented by every loadDetail call. A load coroutine applies its result only if the
    // counter still equals the value it captured.
    private var detailLoadGeneration = 0L
    // Lets onPageVisible skip the first PageVisible, because init has already started a load.
    private var hasBeenVisible = false
    // Kept so loadDetail can cancel a pending order confirmation before reloading.
    private var checkoutConfirmationJob: Job? = null
    // Kept so a new load cancels the previous one.
    private var detailLoadJob: Job? = null
    // Turns the detail's shopActionUri into a route request in openShop.
    private val shopActionParser = LegacyDynaUriParser()

    // The initial snapshot is built while detail is still null, so it reflects only the route
    // path, productId, source and status tag.
    private val _uiState = MutableStateFlow(
        MallProductDetailUiState(
            snapshot = buildSnapshot()
        )
    )
    val uiState: StateFlow<MallProductDetailUiState> = _uiState.asStateFlow()

    // Starts listening for product submit events, then starts the first load.
    init {
        observeProductInvalidations()
        loadDetail()
    }

    // Single entry point for UI intents. Each branch either changes state at once through render
    // or starts a coroutine. The Consumed intents clear a one-shot field after the UI has acted on
    // it.
    fun dispatch(intent: MallProductDetailIntent) {
        when (intent) {
            MallProductDetailIntent.PageVisible -> onPageVisible()
            MallProductDetailIntent.BackClicked -> onBackClicked()
            MallProductDetailIntent.RetryClicked -> retryLoadDetail()
            is MallProductDetailIntent.ImageClicked -> openImages(intent.initialIndex)
            MallProductDetailIntent.ReleaseClicked -> openRelease()
            MallProductDetailIntent.SellerClicked -> openSellerProfile()
            MallProductDetailIntent.ManageClicked -> openManagement()
            MallProductDetailIntent.ManagementDismissed -> render { dismissManagementSheet() }
            is MallProductDetailIntent.ManagementActionClicked -> handleManagementAction(intent.actionKind)
            MallProductDetailIntent.ConfirmDismissed -> render { dismissPendingConfirm() }
            MallProductDetailIntent.ConfirmConfirmed -> confirmPendingAction()
            MallProductDetailIntent.ShopClicked -> openShop()
            MallProductDetailIntent.BuyClicked -> buy()
            MallProductDetailIntent.MessageConsumed -> render { clearMessage() }
            MallProductDetailIntent.FinishConsumed -> render { clearFinishRequest() }
            MallProductDetailIntent.NavigationConsumed -> render { clearNavigation() }
        }
    }

    private fun onPageVisible() {
        // The first appearance is already covered by the load started in init.
        if (!hasBeenVisible) {
            hasBeenVisible = true
            return
        }
        // Every later appearance reloads the detail.
        loadDetail()
    }

    // Back is refused only while an action is in flight. It is allowed during a plain load.
    private fun onBackClicked() {
        if (actionInFlightBlocked()) return
        render { requestFinish() }
    }

    // Retry is also allowed during a load. loadDetail cancels the running load and starts a new
    // one.
    private fun retryLoadDetail() {
        if (actionInFlightBlocked()) return
        loadDetail()
    }

    private fun openManagement() {
        // Checks run in order: the page must be interactive, the snapshot must not be blocked, and
        // there must be at least one management action. Each failure shows a message instead of
        // the sheet.
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        if (snapshot.blocked) {
            render { copy(message = snapshot.blockedMessage) }
            return
        }
        if (snapshot.managementActions.isEmpty()) {
            render { copy(message = snapshot.noManagementActionMessage) }
            return
        }
        render { showManagementSheet() }
    }

    private fun openImages(initialIndex: Int) {
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        // Blank URLs are dropped, so the initial index is applied to the filtered list and clamped
        // later in navigateToProductImages.
        val imageUrls = snapshot.imageUrls.filter { url -> url.isNotBlank() }
        if (imageUrls.isEmpty()) {
            render { copy(message = snapshot.imageUnavailableMessage) }
            return
        }
        render {
            navigateToProductImages(
                imageUrls = imageUrls,
                initialIndex = initialIndex,
                snapshot = snapshot,
            )
        }
    }

    private fun openRelease() {
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        // Both a non-blank trimmed release id and a non-blank URI from MallReleaseDetailRoute are
        // needed. If either is missing, releaseUnavailableMessage is shown.
        val releaseId = snapshot.releaseDetailId.trim()
        if (releaseId.isBlank()) {
            render { copy(message = snapshot.releaseUnavailableMessage) }
            return
        }
        val releaseUri = MallReleaseDetailRoute.uri(releaseId)
        if (releaseUri.isNullOrBlank()) {
            render { copy(message = snapshot.releaseUnavailableMessage) }
            return
        }
        render {
            navigateToReleaseDetail(
                releaseUri = releaseUri,
                snapshot = snapshot,
            )
        }
    }

    private fun openSellerProfile() {
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        // The uid is trimmed, so a uid made only of spaces counts as missing.
        val sellerUid = snapshot.sellerUid.trim()
        if (sellerUid.isBlank()) {
            render { copy(message = snapshot.sellerProfileUnavailableMessage) }
            return
        }
        render {
            navigateToSellerProfile(sellerUid)
        }
    }

    private fun openShop() {
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        // The shop route comes from the raw detail, not the snapshot. No detail, no URI, or a
        // parse failure (getOrNull turns it into null) all end in shopUnavailableMessage, the same
        // as a disabled shop button.
        val shopRequest = detail?.shopActionUri?.let { uri -> shopActionParser.parse(uri) }?.getOrNull()
        if (!snapshot.shopButtonEnabled || shopRequest == null) {
            render { copy(message = snapshot.shopUnavailableMessage) }
            return
        }
        render { navigateToShop(shopRequest) }
    }

    private fun handleManagementAction(actionKind: MallProductActionKind) {
        currentInteractiveStateOrNull() ?: return
        // The sheet is closed before validating, so every outcome below starts with it dismissed.
        render { resetTransientState() }

        val snapshot = _uiState.value.snapshot
        // The action is looked up by kind in the current snapshot. A missing action and a disabled
        // action both show noManagementActionMessage.
        val action = snapshot.managementActions.firstOrNull { item -> item.kind == actionKind }
        if (action == null) {
            render { copy(message = snapshot.noManagementActionMessage) }
            return
        }
        if (!action.enabled) {
            render { copy(message = snapshot.noManagementActionMessage) }
            return
        }
        // A null productId becomes empty and is treated as blank.
        val interactiveProductId = snapshot.productId.orEmpty()
        if (interactiveProductId.isBlank()) {
            render { copy(message = snapshot.productUnavailableMessage) }
            return
        }
        when (action.kind) {
            MallProductActionKind.EDIT -> {
                // EDIT switches to RESUBMIT mode when the loaded product's audit state is
                // REJECTED.
                openEditor(interactiveProductId, editModeForCurrentProduct(), null)
            }
            MallProductActionKind.RESUBMIT -> {
                openEditor(interactiveProductId, IMallService.PublishMode.RESUBMIT, null)
            }
            // ON_SHELF runs at once with no dialog. OFF_SHELF and DELETE only set pendingConfirm,
            // and run later through confirmPendingAction.
            MallProductActionKind.ON_SHELF -> updateProductAvailable(true)
            MallProductActionKind.OFF_SHELF -> render { showOffShelfConfirm() }
            MallProductActionKind.DELETE -> render { showDeleteConfirm() }
            // PRICE_DROP has no handling here and is treated like an unavailable action.
            MallProductActionKind.PRICE_DROP -> render { copy(message = snapshot.noManagementActionMessage) }
        }
    }

    // Only sets ProductEditor navigation. Both callers in this class pass a null focusField.
    private fun openEditor(
        interactiveProductId: String,
        mode: IMallService.PublishMode,
        focusField: IMallService.PublishFocusField?,
    ) {
        render {
            navigateToProductEditor(
                mode = mode,
                productId = interactiveProductId,
                focusField = focusField,
            )
        }
    }

    // Marks the action in flight, which also closes the sheet and dialog, then calls the
    // repository. A failed result shows its message and leaves the detail unchanged. On success,
    // applyProductActionResult uses any returned detail or product, or else reloads with the
    // result message. After either path, a ProductAvailabilityChanged event is emitted.
    private fun updateProductAvailable(available: Boolean) {
        val snapshot = _uiState.value.snapshot
        val interactiveProductId = snapshot.productId.orEmpty()
        if (interactiveProductId.isBlank()) {
            render { copy(pendingConfirm = null, message = snapshot.productUnavailableMessage) }
            return
        }

        render { markAvailabilityUpdateInFlight() }
        viewModelScope.launch {
            try {
                val result = repository.updateProductAvailableStatus(interactiveProductId, available)
                // A failed result is shown as it is; no event is emitted and nothing is reloaded.
                if (!result.success) {
                    render {
                        copy(
                            actionInFlight = false,
                            pendingConfirm = null,
                            message = result.message,
                        )
                    }
                    return@launch
                }

                applyProductActionResult(result) {
                    // The reload clears pendingConfirm and shows the result message once it
                    // finishes.
                    loadDetail(message = result.message, clearPendingConfirm = true)
                }
                eventSink(
                    IMallService.MallEvent.ProductAvailabilityChanged(
                        productId = interactiveProductId,
                        available = available,
                        source = source,
                        message = result.message,
                    )
                )
            } catch (error: CancellationException) {
                // Rethrown so cancellation, such as the ViewModel scope being cleared, ends the
                // coroutine instead of showing an error message.
                throw error
            } catch (error: Throwable) {
                render {
                    copy(
                        actionInFlight = false,
                        pendingConfirm = null,
                        message = error.mallUserMessage("商品状态更新失败"),
                    )
                }
            }
        }
    }

    // On a successful result, ProductDeleted is emitted before the state update. finishRequested
    // mirrors success, so the screen closes only after a successful delete. A failed result still
    // shows its message and keeps the page open.
    private fun deleteProduct() {
        val stateBeforeDelete = _uiState.value
        val snapshot = stateBeforeDelete.snapshot
        val interactiveProductId = snapshot.productId.orEmpty()
        if (interactiveProductId.isBlank()) {
            render { copy(pendingConfirm = null, message = snapshot.productUnavailableMessage) }
            return
        }

        render { markDeleteInFlight() }
        viewModelScope.launch {
            try {
                val result = repository.deleteProduct(interactiveProductId)
                if (result.success) {
                    eventSink(
                        IMallService.MallEvent.ProductDeleted(
                            productId = interactiveProductId,
                            source = source,
                            message = result.message,
                        )
                    )
                }
                render {
                    copy(
                        actionInFlight = false,
                        pendingConfirm = null,
                        message = result.message,
                        finishRequested = result.success,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                render {
                    copy(
                        actionInFlight = false,
                        pendingConfirm = null,
                        message = error.mallUserMessage("删除商品失败"),
                    )
                }
            }
        }
    }

    private fun confirmPendingAction() {
        // Checks the state again before running, because a reload may have rebuilt the snapshot
        // while the dialog stayed open (loadDetail keeps pendingConfirm by default). With no
        // pending operation the dialog is simply cleared. A blank productId, or a required action
        // that is gone or disabled, clears the dialog and shows a notice instead.
        currentInteractiveStateOrNull() ?: return
        val operation = _uiState.value.pendingConfirm?.operation
        if (operation == null) {
            render { clearPendingConfirm() }
            return
        }

        val snapshot = _uiState.value.snapshot
        val interactiveProductId = snapshot.productId.orEmpty()
        if (interactiveProductId.isBlank()) {
            render { applyProductUnavailableNotice(snapshot) }
            return
        }

        val actionAvailable = snapshot.managementActions.any { item ->
            item.kind == operation.requiredActionKind() && item.enabled
        }
        if (!actionAvailable) {
            render { applyNoManagementNotice(snapshot) }
            return
        }

        // The dialog is cleared by the in-flight marker inside each operation, not here.
        when (operation) {
            MallProductDetailConfirmOperation.OFF_SHELF -> updateProductAvailable(false)
            MallProductDetailConfirmOperation.DELETE -> deleteProduct()
        }
    }

    // Cancels any pending checkout and the previous load, bumps the generation, and marks loading,
    // which clears the message, navigation, error, sheet and in-flight flag. Example: load A
    // captures 1, then Retry starts load B, which captures 2. If A still returns, 1 is not 2, so
    // A's result is dropped. On success the passed message replaces any shown message. On failure
    // the error text becomes both errorMessage and message.
    private fun loadDetail(message: String? = null, clearPendingConfirm: Boolean = false) {
        checkoutConfirmationJob?.cancel()
        detailLoadJob?.cancel()
        detailLoadGeneration += 1L
        val loadGeneration = detailLoadGeneration
        render { markLoading() }
        val loadJob = viewModelScope.launch {
            try {
                // A null productId is sent to the repository as an empty string.
                val loadedDetail = repository.loadProductDetail(productId.orEmpty())
                // Results of a load that has since been superseded are dropped.
                if (loadGeneration != detailLoadGeneration) return@launch
                detail = loadedDetail
                render {
                    copy(
                        snapshot = buildSnapshot(),
                        isLoading = false,
                        actionInFlight = false,
                        errorMessage = null,
                        pendingConfirm = if (clearPendingConfirm) null else pendingConfirm,
                        message = message,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // A failed load keeps the previous detail, so the rebuilt snapshot still shows the
                // last good data. When that snapshot is blocked, errorMessage makes
                // pagePresentation show Blocked with RETRY.
                if (loadGeneration != detailLoadGeneration) return@launch
                val loadErrorMessage = error.mallUserMessage("加载商品详情失败")
                render {
                    copy(
                        snapshot = buildSnapshot(),
                        isLoading = false,
                        actionInFlight = false,
                        errorMessage = loadErrorMessage,
                        pendingConfirm = if (clearPendingConfirm) null else pendingConfirm,
                        message = loadErrorMessage,
                    )
                }
            }
        }

        detailLoadJob = loadJob
    }

    private fun buy() {
        // Checks run in order: the page must be interactive, and the buyer action must be enabled
        // (its message is shown only if non-blank). A logged-out user is sent to login without
        // going in flight. A missing checkoutProduct returns silently.
        val interactiveState = currentInteractiveStateOrNull() ?: return
        val snapshot = interactiveState.snapshot
        if (!snapshot.buyerActionEnabled) {
            snapshot.buyUnavailableMessage.takeIf { it.isNotBlank() }?.let { unavailableMessage ->
                render { copy(message = unavailableMessage) }
            }
            return
        }
        if (!isLoggedInProvider()) {
            render { navigateToLogin() }
            return
        }
        val checkoutProduct = snapshot.checkoutProduct ?: return
        render { markCheckoutInFlight() }
        // The job is stored so that a reload can cancel a confirmation still in progress.
        checkoutConfirmationJob = viewModelScope.launch {
            try {
                val confirmation = checkoutRepository.confirmOrder(
                    MallCheckoutConfirmCommand(
                        productId = checkoutProduct.productId,
                        skuCode = checkoutProduct.skuCode,
                        productVersion = checkoutProduct.productVersion,
                    )
                )
                render {
                    applyCheckoutConfirmation(
                        confirmation = confirmation,
                        fallbackProduct = checkoutProduct,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // Any error that is not a MallCheckoutRemoteException has a null orderError and
                // falls to the else branch.
                when ((error as? MallCheckoutRemoteException)?.orderError) {
                    // The product is gone, so the detail is dropped and the snapshot is rebuilt
                    // without it.
                    MallCheckoutOrderError.PRODUCT_NOT_EXIST -> showProductUnavailable()
                    MallCheckoutOrderError.PRODUCT_OFFLINE_OR_NOT_FOUND,
                    MallCheckoutOrderError.PRODUCT_SOLD_OUT,
                    MallCheckoutOrderError.PRODUCT_VERSION_CHANGED -> {
                        // loadDetail cancels checkoutConfirmationJob, which is the coroutine
                        // running this branch. The call still finishes, because cancellation only
                        // takes effect at the next suspension point and nothing follows it.
                        loadDetail(message = checkoutConfirmationMessage(error))
                    }
                    else -> {
                        // Other failures keep the current page and only end the in-flight state
                        // with a message.
                        render {
                            copy(
                                actionInFlight = false,
                                message = checkoutConfirmationMessage(error),
                            )
                        }
                    }
                }
            }
        }
    }

    // Snapshot is recomputed from the constructor arguments and the current detail each time it is
    // called.
    private fun buildSnapshot(): MallProductDetailSnapshot {
        return MallProductDetailSnapshotBuilder.build(
            routePath = routePath,
            productId = productId,
            source = source,
            sourceStatusTag = sourceStatusTag,
            detail = detail,
        )
    }

    // Collects for the ViewModel's lifetime. Only a ProductSubmitted event for this same non-blank
    // productId, in EDIT or RESUBMIT mode, triggers a reload.
    private fun observeProductInvalidations() {
        viewModelScope.launch {
            mallEvents.collect { event ->
                val submitted = event as? IMallService.MallEvent.ProductSubmitted ?: return@collect
                if (productId.isNullOrBlank()) return@collect
                if (submitted.productId != productId) return@collect
                if (submitted.mode !in setOf(IMallService.PublishMode.EDIT, IMallService.PublishMode.RESUBMIT)) {
                    return@collect
                }
                loadDetail()
            }
        }
    }

    private fun editModeForCurrentProduct(): IMallService.PublishMode {
        // A REJECTED product has to be edited in RESUBMIT mode.
        return if (detail?.product?.auditState == MallProductAuditState.REJECTED) {
            IMallService.PublishMode.RESUBMIT
        } else {
            IMallService.PublishMode.EDIT
        }
    }

    // Prefers a full updated detail from the result. Failing that, it merges an updated product
    // into the current detail, which needs a current detail. Otherwise it runs fallback. Example:
    // the result carries only updatedProduct while detail is null, so updatedDetail is null and
    // the caller's reload runs.
    private fun applyProductActionResult(result: MallOperationResult, fallback: () -> Unit) {
        val updatedDetail = result.updatedDetail
            ?: result.updatedProduct?.let { updatedProduct ->
                detail?.copy(product = updatedProduct)
            }
        if (updatedDetail == null) {
            fallback()
            return
        }
        detail = updatedDetail
        render {
            copy(
                snapshot = buildSnapshot(),
                actionInFlight = false,
                pendingConfirm = null,
                message = result.message,
            )
        }
    }

    // Returns the state when neither loading nor in flight. Otherwise it shows a wait message and
    // returns null so the caller aborts. Loading is checked first, so its message wins when both
    // flags are set.
    private fun currentInteractiveStateOrNull(): MallProductDetailUiState? {
        val currentState = _uiState.value
        val message = when {
            currentState.isLoading -> "商品信息加载中，请稍候"
            currentState.actionInFlight -> "商品操作处理中，请稍候"
            else -> null
        }
        if (message == null) return currentState
        render { copy(message = message) }
        return null
    }

    // Checks only the in-flight flag, so Back and Retry stay usable during a plain load.
    private fun actionInFlightBlocked(): Boolean {
        if (!_uiState.value.actionInFlight) return false
        render { copy(message = "商品操作处理中，请稍候") }
        return true
    }

    // Drops detail so the rebuilt snapshot reflects no product, and clears every transient field
    // including message, so no error text is shown. finishRequested is left as it is.
    private fun showProductUnavailable() {
        detail = null
        render {
            copy(
                snapshot = buildSnapshot(),
                isLoading = false,
                actionInFlight = false,
                errorMessage = null,
                managementExpanded = false,
                pendingConfirm = null,
                message = null,
                navigation = null,
            )
        }
    }

    // Falls back to a fixed generic message when the error gives no usable text.
    private fun checkoutConfirmationMessage(error: Throwable): String {
        return error.remoteConfirmationFailureMessage ?: "内容加载失败，请重试"
    }

    // Text is taken only from a MallCheckoutRemoteException whose orderError is flagged
    // availableOnConfirm, and only if it is non-empty after trimming. Otherwise the result is
    // null.
    private val Throwable.remoteConfirmationFailureMessage: String?
        get() = (this as? MallCheckoutRemoteException)
            ?.takeIf { checkoutError -> checkoutError.orderError?.availableOnConfirm == true }
            ?.userFacingMessage
            ?.trim()
            ?.takeIf { it.isNotEmpty() }

    // Every state change goes through here. Because StateFlow skips a value equal to the current
    // one, a transform that changes nothing emits nothing.
    private fun render(transform: MallProductDetailUiState.() -> MallProductDetailUiState) {
        _uiState.value = _uiState.value.transform()
    }

    private fun MallProductDetailUiState.requestFinish() = copy(finishRequested = true)

    private fun MallProductDetailUiState.navigateToShop(request: DynaRouteRequest) = copy(
        navigation = MallProductDetailNavigation.Shop(route = request)
    )

    // Carries snapshot.releaseRouteUnavailableMessage along with the URI.
    private fun MallProductDetailUiState.navigateToReleaseDetail(
        releaseUri: String,
        snapshot: MallProductDetailSnapshot,
    ) = copy(
        navigation = MallProductDetailNavigation.ReleaseDetail(
            uri = releaseUri,
            unavailableMessage = snapshot.releaseRouteUnavailableMessage,
        )
    )

    private fun MallProductDetailUiState.navigateToProductImages(
        imageUrls: List<String>,
        initialIndex: Int,
        snapshot: MallProductDetailSnapshot,
    ) = copy(
        navigation = MallProductDetailNavigation.ProductImages(
            imageUrls = imageUrls,
            initialIndex = initialIndex.coerceIn(0, imageUrls.lastIndex),
            overlayTitle = snapshot.priceText.takeIf { snapshot.showsBuyerActionBar },
            overlaySubtitle = snapshot.originalPriceDisplayText
                .takeIf { snapshot.showsBuyerActionBar && snapshot.originalPriceVisible },
            overlayActionText = snapshot.buyerActionText.takeIf { snapshot.showsBuyerActionBar },
            overlayActionEnabled = snapshot.showsBuyerActionBar && snapshot.buyerActionEnabled,
            overlayActionDisabledClickMessage = snapshot.buyUnavailableMessage
                .takeIf { snapshot.showsBuyerActionBar && !snapshot.buyerActionEnabled && it.isNotBlank() },
        )
    )

    // Builds a page route to the user profile, with the seller uid as its only parameter.
    private fun MallProductDetailUiState.navigateToSellerProfile(sellerUid: String) = copy(
        navigation = MallProductDetailNavigation.SellerProfile(
            route = DynaRouteRequest(
                actionType = RouteActionType.PAGE,
                path = USER_PROFILE_ROUTE_PATH,
                params = RouteParams.of(USER_PROFILE_ROUTE_KEY_UID to sellerUid),
            )
        )
    )

    // Route values come from the mode and focus field. A null source falls back to
    // MALL_DETAIL_SOURCE.
    private fun MallProductDetailUiState.navigateToProductEditor(
        mode: IMallService.PublishMode,
        productId: String,
        focusField: IMallService.PublishFocusField?,
    ) = copy(
        navigation = MallProductDetailNavigation.ProductEditor(
            route = MallProductPublishRoute.request(
                MallProductPublishRoute.Params(
                    mode = mode.routeValue,
                    productId = productId,
                    source = source ?: MALL_DETAIL_SOURCE,
                    focusField = focusField?.routeValue,
                )
            )
        )
    )

    // Login page route with no parameters.
    private fun MallProductDetailUiState.navigateToLogin() = copy(
        navigation = MallProductDetailNavigation.Login(
            route = DynaRouteRequest(
                actionType = RouteActionType.PAGE,
                path = LOGIN_ROUTE_PATH,
            ),
        ),
    )

    // Uses the server-confirmed product, fills seller display fields from the local product where
    // needed, and always takes releaseMetaText from the local product.
    private fun MallProductDetailUiState.applyCheckoutConfirmation(
        confirmation: MallCheckoutConfirmation,
        fallbackProduct: MallCheckoutProduct,
    ) = copy(
        actionInFlight = false,
        navigation = MallProductDetailNavigation.Checkout(
            confirmation.product
                .withSellerPresentationFallbackFrom(fallbackProduct)
                .copy(releaseMetaText = fallbackProduct.releaseMetaText)
        ),
    )

    private fun MallProductDetailUiState.clearNavigation() = copy(navigation = null)

    private fun MallProductDetailUiState.clearMessage() = copy(message = null)

    private fun MallProductDetailUiState.clearFinishRequest() = copy(finishRequested = false)

    // Leaves isLoading and pendingConfirm untouched, and clears any pending navigation so a stale
    // one cannot fire during checkout.
    private fun MallProductDetailUiState.markCheckoutInFlight() = copy(
        actionInFlight = true,
        message = null,
        navigation = null,
    )

    // Does not touch pendingConfirm; loadDetail decides whether to keep it.
    private fun MallProductDetailUiState.markLoading() = copy(
        isLoading = true,
        actionInFlight = false,
        errorMessage = null,
        managementExpanded = false,
        message = null,
        navigation = null,
    )

    private fun MallProductDetailUiState.clearPendingConfirm() = copy(pendingConfirm = null)

    private fun MallProductDetailUiState.dismissPendingConfirm() = copy(pendingConfirm = null)

    private fun MallProductDetailUiState.resetTransientState() = copy(managementExpanded = false)

    private fun MallProductDetailUiState.dismissManagementSheet() = copy(managementExpanded = false)

    private fun MallProductDetailUiState.showManagementSheet() = copy(managementExpanded = true)

    private fun MallProductDetailUiState.showOffShelfConfirm() = copy(
        pendingConfirm = MallProductDetailConfirmAction(
            title = "下架此商品",
            message = "下架后商品将在全平台不再展示，确定下架吗？",
            confirmText = "确定",
            dismissText = "取消",
            operation = MallProductDetailConfirmOperation.OFF_SHELF,
        )
    )

    private fun MallProductDetailUiState.showDeleteConfirm() = copy(
        pendingConfirm = MallProductDetailConfirmAction(
            title = "删除此商品",
            message = "删除后商品数据将会清除，确定删除此商品吗？",
            confirmText = "确定",
            dismissText = "取消",
            operation = MallProductDetailConfirmOperation.DELETE,
        )
    )

    private fun MallProductDetailUiState.applyProductUnavailableNotice(
        snapshot: MallProductDetailSnapshot,
    ) = copy(
        pendingConfirm = null,
        message = snapshot.productUnavailableMessage,
    )

    private fun MallProductDetailUiState.applyNoManagementNotice(
        snapshot: MallProductDetailSnapshot,
    ) = copy(
        pendingConfirm = null,
        message = snapshot.noManagementActionMessage,
    )

    // Closes the sheet and dialog and clears one-shot outputs while the availability request runs.
    private fun MallProductDetailUiState.markAvailabilityUpdateInFlight() = copy(
        actionInFlight = true,
        managementExpanded = false,
        pendingConfirm = null,
        message = null,
        navigation = null,
    )

    // Same reset as for the availability update, used while a delete request runs.
    private fun MallProductDetailUiState.markDeleteInFlight() = copy(
        actionInFlight = true,
        managementExpanded = false,
        pendingConfirm = null,
        message = null,
        navigation = null,
    )

    // Defaults the route path to the product detail path, and reads login status from
    // AccountSessionProvider on each call.
    class Factory(
        private val routePath: String = "/mall/product/detail",
        private val productId: String?,
        private val source: String?,
        private val sourceStatusTag: String? = null,
        private val repository: MallRepository = MallRepositoryProvider.repository,
        private val checkoutRepository: MallCheckoutRepository = MallRepositoryProvider.checkoutRepository,
        private val eventSink: (IMallService.MallEvent) -> Unit = MallServiceImpl.getInstance()::emitEvent,
        private val mallEvents: Flow<IMallService.MallEvent> = MallServiceImpl.getInstance().observeEvents(),
        private val isLoggedInProvider: () -> Boolean = { AccountSessionProvider.isLoginUser },
    ) : ViewModelProvider.Factory {

        // Returns this ViewModel whatever modelClass is requested, cast unchecked to T.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MallProductDetailViewModel(
                routePath = routePath,
                productId = productId,
                source = source,
                sourceStatusTag = sourceStatusTag,
                repository = repository,
                checkoutRepository = checkoutRepository,
                eventSink = eventSink,
                mallEvents = mallEvents,
                isLoggedInProvider = isLoggedInProvider,
            ) as T
        }
    }
}
