package com.solnodex.component.mall.order.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.checkout.MallPaymentOrderContext
import com.solnodex.component.mall.order.asSafeH5UrlOrNull
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Null, empty or whitespace-only input gives null. For example, " A1 " becomes "A1".
 */
private fun String?.stableOrderNo(): String? = this?.trim()?.takeIf(String::isNotBlank)

class OrderListViewModel(
    private val role: IMallService.OrderRole,
    initialTab: IMallService.OrderTab,
    private val repository: OrderListRepository,
) : ViewModel() {

    /**
     * Every tab of this role has a state from the start, so lookups by key only miss for a foreign
     * role.
     */
    private val initialTabs = IMallService.OrderTab.entries.associate { tab ->
        val key = OrderTabKey(role = role, tab = tab)
        key to OrderTabState(key = key)
    }

    private val _uiState = MutableStateFlow(
        OrderListUiState(
            role = role,
            selectedTab = initialTab,
            tabs = initialTabs,
        )
    )
    val uiState: StateFlow<OrderListUiState> = _uiState.asStateFlow()

    /**
     * Effects are buffered. trySend drops an effect when the buffer is full, and receiveAsFlow
     * hands each effect to a single collector once.
     */
    private val effectChannel = Channel<OrderListEffect>(Channel.BUFFERED)
    val effects: Flow<OrderListEffect> = effectChannel.receiveAsFlow()

    private val pageJobs = linkedMapOf<OrderTabKey, Job>()
    private val targetedJobs = linkedMapOf<String, Job>()
    private val countsGeneration = LatestRequestGeneration()
    private var activePaymentOrderNo: String? = null
    private var pendingChildOrderNo: String? = null

    private var countsJob: Job? = null

    /**
     * The selected tab and the counts load as soon as the model is created.
     */
    init {
        refreshCurrent()
        loadCounts()
    }

    fun dispatch(intent: OrderListIntent) {
        when (intent) {
            is OrderListIntent.SelectTab -> selectTab(intent.tab)
            OrderListIntent.RetryInitial -> refreshCurrent()
            OrderListIntent.LoadNext, OrderListIntent.RetryAppend -> loadNext()
            OrderListIntent.PullRefresh -> pullRefreshCurrent()
            is OrderListIntent.ViewportCanShowEnd -> updateCurrent {
                it.copy(viewportCanShowEnd = intent.canShow)
            }
            is OrderListIntent.CardClick -> produceDetailRoute(intent.orderNo)
            is OrderListIntent.CounterpartyClick -> openCounterpartyAction(intent.orderNo)
            is OrderListIntent.ActionClick -> onActionClick(
                orderNo = intent.orderNo,
                action = intent.action,
                source = intent.source,
            )
            OrderListIntent.DismissConfirmation -> {
                _uiState.update { it.copy(confirmation = null) }
            }
            OrderListIntent.ConfirmAction -> confirmAction()
            is OrderListIntent.ChildOpened -> {
                // Remembered so recoverChildReturn reloads this order on the next Visible.
                pendingChildOrderNo = intent.orderNo.stableOrderNo()
            }
            is OrderListIntent.OrderChanged -> handleOrderChanged(intent.orderNo)
            is OrderListIntent.PaymentStarted -> {
                activePaymentOrderNo = intent.orderNo.stableOrderNo()
            }
            is OrderListIntent.PaymentResultOpened -> {
                // The paid order is reloaded when the list is visible again.
                activePaymentOrderNo = null
                pendingChildOrderNo = intent.orderNo.stableOrderNo()
            }
            OrderListIntent.PaymentFailed -> {
                // A failed payment reloads the order being paid, then forgets it.
                val orderNo = activePaymentOrderNo
                activePaymentOrderNo = null
                orderNo?.let(::handleOrderChanged)
            }
            OrderListIntent.Visible -> recoverChildReturn()
        }
    }

    private fun selectTab(tab: IMallService.OrderTab) {
        // Selecting the tab already shown does nothing.
        if (_uiState.value.selectedTab == tab) return
        _uiState.update { it.copy(selectedTab = tab) }
        // Switching tabs loads only a tab that never loaded or went stale, and never while its
        // first load is still running.
        if (!_uiState.value.currentTab.hasLoaded || _uiState.value.currentTab.isStale) {
            if (!_uiState.value.currentTab.isInitialLoading) refreshCurrent()
        }
        retryCountsIfNeeded()
    }

    private fun refreshCurrent() {
        refreshTab(OrderTabKey(role, _uiState.value.selectedTab))
    }

    private fun refreshTab(key: OrderTabKey) {
        val current = _uiState.value.tabs[key] ?: return
        val next = OrderTabReducer.beginRefresh(current)
        updateTab(next)
        loadPage(next, requestedLastId = null)
    }

    private fun pullRefreshCurrent() {
        val current = _uiState.value.currentTab
        val next = OrderTabReducer.beginPullRefresh(current)
        // An unchanged state means the reducer refused the refresh, so no request is made.
        if (next == current) return
        updateTab(next)
        loadPage(next, requestedLastId = null)
        loadCounts()
    }

    private fun loadNext() {
        val current = _uiState.value.currentTab
        val next = OrderTabReducer.beginAppend(current)
        // An unchanged state means no append is allowed now.
        if (next == current) return
        updateTab(next)
        loadPage(next, requestedLastId = next.lastId)
    }

    private fun loadPage(owner: OrderTabState, requestedLastId: String?) {
        // Only one page request runs per tab. Its results would be dropped by the generation check
        // anyway, so this just stops the unneeded work.
        pageJobs[owner.key]?.cancel()
        // Started lazily so the job is stored in pageJobs before its body runs. Otherwise a load
        // that finishes without suspending would run its finally block before being registered,
        // and a finished job would then stay in the map.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val page = repository.loadPage(
                    role = role,
                    tab = owner.key.tab,
                    lastId = requestedLastId,
                )
                val current = _uiState.value.tabs[owner.key]
                // Results apply only if the tab still has the generation this request started
                // with.
                if (current?.generation == owner.generation) {
                    updateTabIfCurrent(owner.key) { state ->
                        OrderTabReducer.pageLoaded(state, owner.generation, requestedLastId, page)
                    }
                    val latest = _uiState.value.tabs[owner.key]
                    // A stale appended list that outgrew the reported total is reloaded from the start.
                    if (
                        requestedLastId != null &&
                        latest != null &&
                        latest.generation == owner.generation &&
                        latest.isStale &&
                        latest.listTotalCount != null &&
                        latest.listTotalCount < latest.items.size
                    ) {
                        refreshTab(owner.key)
                    }
                }
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so a superseded or cleared job is never reported as a
                // failed page.
                throw cause
            } catch (cause: Throwable) {
                updateTabIfCurrent(owner.key) { state ->
                    OrderTabReducer.pageFailed(state, owner.generation, requestedLastId)
                }
            } finally {
                // A newer loadPage for the same tab may have replaced this job already; only the
                // job still registered removes its own entry.
                if (pageJobs[owner.key] === coroutineContext[Job]) pageJobs.remove(owner.key)
            }
        }
        pageJobs[owner.key] = job
        job.start()
    }

    private fun loadCounts() {
        // The generation is taken before the old job is cancelled. A late result from an earlier
        // request fails isCurrent and is dropped.
        val generation = countsGeneration.next()
        countsJob?.cancel()
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val byStatus = repository.loadCounts(role).associate { it.status to it.count }
                val counts = IMallService.OrderTab.entries.associateWith { tab ->
                    when (tab) {
                        // ALL reads the entry with status 0. AFTER_SALE always shows 0, whatever
                        // the server reports.
                        IMallService.OrderTab.ALL -> byStatus[ALL_STATUS] ?: 0
                        IMallService.OrderTab.AFTER_SALE -> 0
                        else -> byStatus[tab.statusWireValue] ?: 0
                    }
                }
                // Results of a superseded request are dropped.
                if (countsGeneration.isCurrent(generation)) {
                    _uiState.update { it.copy(counts = counts, countsAvailable = true) }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                if (countsGeneration.isCurrent(generation)) {
                    _uiState.update { it.copy(countsAvailable = false) }
                }
            } finally {
                // Clearing countsJob only for the current job keeps retryCountsIfNeeded from
                // starting a second load while a newer one runs.
                if (countsJob === coroutineContext[Job]) countsJob = null
            }
        }
        countsJob = job
        job.start()
    }

    private fun updateCurrent(transform: (OrderTabState) -> OrderTabState) {
        updateTab(transform(_uiState.value.currentTab))
    }

    private fun updateTab(owner: OrderTabState) {
        _uiState.update { state ->
            state.copy(tabs = state.tabs + (owner.key to owner))
        }
    }

    private fun updateTabIfCurrent(
        key: OrderTabKey,
        transform: (OrderTabState) -> OrderTabState,
    ) {
        _uiState.update { state ->
            val current = state.tabs[key] ?: return@update state
            state.copy(tabs = state.tabs + (key to transform(current)))
        }
    }

    private fun updateTabIfGeneration(
        key: OrderTabKey,
        generation: Long,
        transform: (OrderTabState) -> OrderTabState,
    ) {
        updateTabIfCurrent(key) { state ->
            if (state.generation != generation) state else transform(state)
        }
    }

    private fun recoverChildReturn() {
        // Returning from a child screen reloads only that order. handleOrderChanged also reloads
        // counts, so the stale check and counts retry are skipped.
        pendingChildOrderNo?.let {
            pendingChildOrderNo = null
            handleOrderChanged(it)
            return
        }
        if (_uiState.value.currentTab.isStale && !_uiState.value.currentTab.isInitialLoading) {
            refreshCurrent()
        }
        retryCountsIfNeeded()
    }

    private fun retryCountsIfNeeded() {
        // Counts are retried only after a failed load and only when none is in flight.
        if (!_uiState.value.countsAvailable && countsJob == null) {
            loadCounts()
        }
    }

    private fun handleOrderChanged(rawOrderNo: String) {
        val orderNo = rawOrderNo.stableOrderNo() ?: return
        // Clears the pending child order so a later Visible does not reload it again.
        if (pendingChildOrderNo == orderNo) pendingChildOrderNo = null
        val currentKey = OrderTabKey(role, _uiState.value.selectedTab)
        // Other tabs are only marked stale and reload when selected or shown again. The current
        // tab is patched by a targeted load of this order.
        _uiState.update { state ->
            state.copy(
                tabs = state.tabs.mapValues { (key, tabState) ->
                if (key == currentKey) tabState else OrderTabReducer.markStale(tabState)
            }
            )
        }
        loadTargeted(currentKey, orderNo)
        loadCounts()
    }

    private fun loadTargeted(key: OrderTabKey, orderNo: String) {
        val owner = _uiState.value.tabs[key] ?: return
        // A tab that never loaded or is stale gets a full refresh instead. For a tab that is not
        // selected, nothing is loaded.
        if (!owner.hasLoaded || owner.isStale) {
            if (key == OrderTabKey(role, _uiState.value.selectedTab)) refreshCurrent()
            return
        }
        // A page load in progress would overwrite the targeted result, so it is cancelled and the
        // tab is marked interrupted. With no load running, only the reported total is invalidated.
        val pageJob = pageJobs.remove(key)
        val interrupted = if (pageJob != null) {
            pageJob.cancel()
            OrderTabReducer.interruptPageForTargeted(owner)
        } else {
            OrderTabReducer.invalidateListTotalCount(owner)
        }
        updateTab(interrupted)
        // One targeted load per tab and order. A repeated change to the same order cancels the
        // earlier request.
        val targetKey = "${key.tab.routeValue}:$orderNo"
        targetedJobs.remove(targetKey)?.cancel()
        val preserveStale = !interrupted.isStale
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val items = repository.loadTargeted(role, key.tab, orderNo)
                // The result is applied only if this job is still the registered one for the order
                // and the tab kept the generation seen when it started.
                if (targetedJobs[targetKey] === coroutineContext[Job]) {
                    updateTabIfGeneration(key, interrupted.generation) { state ->
                        OrderTabReducer.targetedLoaded(state, orderNo, items, preserveStale)
                    }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                if (targetedJobs[targetKey] === coroutineContext[Job]) {
                    updateTabIfGeneration(key, interrupted.generation, OrderTabReducer::targetedFailed)
                }
            } finally {
                if (targetedJobs[targetKey] === coroutineContext[Job]) targetedJobs.remove(targetKey)
            }
        }
        targetedJobs[targetKey] = job
        job.start()
    }

    private fun onActionClick(
        orderNo: String,
        action: OrderAction,
        source: OrderActionSource,
    ) {
        // Only one action runs per order at a time. Clicks during it are ignored.
        if (_uiState.value.activeActions.containsKey(orderNo)) return
        val item = _uiState.value.currentTab.items.firstOrNull { it.orderNo == orderNo } ?: return
        // The action must be enabled for this role and status and still be offered on the item.
        if (!action.code.isClientEnabled(role, item.status) || !item.hasCurrentAction(action)) return
        if (action.code.isUnavailablePlaceholder(role, item.status)) {
            effectChannel.trySend(OrderListEffect.ShowMessage(OrderListMessage.FEATURE_UNAVAILABLE))
            return
        }
        when (action.code.destination()) {
            OrderOperationDestination.DISABLED_PLACEHOLDER -> Unit
            OrderOperationDestination.CONTINUE_PAYMENT_GATE -> continuePayment(item)
            OrderOperationDestination.CANCEL_ENDPOINT,
            OrderOperationDestination.DELETE_ENDPOINT,
            OrderOperationDestination.ACTION_EXECUTE_ENDPOINT -> {
                if (action.code.needsConfirmation) {
                    _uiState.update {
                        it.copy(
                            confirmation = OrderConfirmation(
                                orderNo = orderNo,
                                operation = action.code,
                                actionText = action.text,
                                source = source,
                            )
                        )
                    }
                } else {
                    executeAction(orderNo, action.code, source)
                }
            }
        }
    }

    private fun confirmAction() {
        val confirmation = _uiState.value.confirmation ?: return
        _uiState.update { it.copy(confirmation = null) }
        // The list may have changed while the dialog was open, so the order and the action are
        // checked again before running.
        val item = _uiState.value.currentTab.items.firstOrNull { it.orderNo == confirmation.orderNo }
        val confirmedAction = item != null && (item.directActions + item.moreActions)
            .any { it.code == confirmation.operation }
        if (item == null || !confirmedAction || !confirmation.operation.isClientEnabled(role, item.status)) {
            effectChannel.trySend(OrderListEffect.ShowMessage(OrderListMessage.ORDER_STATUS_CHANGED))
            refreshCurrent()
            loadCounts()
            return
        }
        executeAction(confirmation.orderNo, confirmation.operation, confirmation.source)
    }

    private fun continuePayment(item: OrderItem) {
        // A blank product id cannot continue payment. The order is reloaded, since its data is out
        // of date.
        val productId = item.productId?.trim()?.takeIf(String::isNotBlank)
        if (productId == null) {
            effectChannel.trySend(
                OrderListEffect.ShowMessage(OrderListMessage.CONTINUE_PAYMENT_UNAVAILABLE),
            )
            handleOrderChanged(item.orderNo)
            return
        }
        effectChannel.trySend(
            OrderListEffect.ContinuePayment(
                MallPaymentOrderContext(orderNo = item.orderNo, productId = productId),
                ALIPAY_CHANNEL,
            ),
        )
    }

    private fun executeAction(orderNo: String, operation: OrderOperation, source: OrderActionSource) {
        // Checked again because the confirmation path reaches here without going through
        // onActionClick.
        if (_uiState.value.activeActions.containsKey(orderNo)) return
        _uiState.update { it.copy(activeActions = it.activeActions + (orderNo to ActiveOrderAction(operation, source))) }
        viewModelScope.launch {
            try {
                val result = repository.execute(orderNo, operation)
                // These operations open an H5 page and leave the order unchanged, so the list is
                // not reloaded.
                if (operation in H5_OPERATIONS) {
                    val url = result.h5Url.asSafeH5UrlOrNull()
                    if (url == null) {
                        effectChannel.send(OrderListEffect.ShowMessage(OrderListMessage.H5_UNAVAILABLE))
                    } else {
                        effectChannel.send(OrderListEffect.ProduceH5Url(orderNo, url))
                    }
                } else {
                    handleOrderChanged(orderNo)
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                val remote = cause as? OrderListRemoteException
                // This server code means the order moved on; the user is told and the order is
                // reloaded.
                if (remote?.code == DELIVERY_STATUS_CHANGED) {
                    effectChannel.send(OrderListEffect.ShowMessage(OrderListMessage.ORDER_STATUS_CHANGED))
                    handleOrderChanged(orderNo)
                } else {
                    effectChannel.send(OrderListEffect.ShowMessage(OrderListMessage.ACTION_FAILED))
                }
            } finally {
                // Runs on success, failure and cancellation, so the order never stays locked.
                _uiState.update { it.copy(activeActions = it.activeActions - orderNo) }
            }
        }
    }

    private fun produceDetailRoute(orderNo: String) {
        // If the route request cannot be built, the click does nothing.
        val request = runCatching {
            MallOrderDetailRoute.request(
                orderNo = orderNo,
                role = role.routeValue,
                source = ORDER_LIST_SOURCE,
            )
        }.getOrNull() ?: return
        effectChannel.trySend(OrderListEffect.ProduceOrderDetailRoute(request))
    }

    private fun openCounterpartyAction(rawOrderNo: String) {
        val orderNo = rawOrderNo.stableOrderNo() ?: return
        val item = _uiState.value.currentTab.items.firstOrNull { it.orderNo == orderNo } ?: return
        val actionUri = item.counterparty?.actionUri?.trim()?.takeIf(String::isNotBlank) ?: return
        effectChannel.trySend(OrderListEffect.OpenActionUri(actionUri))
    }

    private companion object {
        const val ALIPAY_CHANNEL = "ALIPAY"
        const val ALL_STATUS = 0
        const val DELIVERY_STATUS_CHANGED = "DELIVERY_ORDER_STATUS_CHANGED"
        const val ORDER_LIST_SOURCE = "order-list"

        // Operations whose result is an H5 page rather than an order change.
        val H5_OPERATIONS = setOf(
            OrderOperation.GO_SHIP,
            OrderOperation.DELIVERY_DETAIL,
            OrderOperation.DELIVERY_TRACK,
        )
    }

    class Factory(
        private val role: IMallService.OrderRole,
        private val initialTab: IMallService.OrderTab,
        private val repository: OrderListRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OrderListViewModel(role, initialTab, repository) as T
        }
    }
}
