/*
 * Drives the order detail screen: UI intents arrive through dispatch, which loads the order from
 * OrderDetailRepository, runs order operations and publishes one OrderDetailUiState plus one-shot
 * OrderDetailEffect events. Each new load supersedes the previous one, and only the latest load
 * may write its result. The payment countdown is derived from a monotonic clock reading taken when
 * a detail is rendered and ticks only while the screen is visible. At zero it asks
 * OrderDetailCountdownExpiryState whether to reload now, retry a second later or do nothing.
 * Operations are serialised through operationInFlight: while it is set, further clicks and
 * confirmations are ignored.
 */
package com.solnodex.component.mall.order.detail

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.checkout.MallPaymentOrderContext
import com.solnodex.component.mall.order.asSafeH5UrlOrNull
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Added to the server's remaining time by orderDetailCountdownInitialSeconds, so the local
 * countdown reaches zero one second after the figure the server reported.
 */
private const val ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_GRACE_SECONDS = 1L
private const val ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_RETRY_DELAY_MILLIS = 1000L

/**
 * Clamps a negative server value to zero, adds the grace second and caps the result at
 * Int.MAX_VALUE, working in Long so the addition cannot overflow: 0 gives 1, -5 gives 1, 59 gives
 * 60, and Int.MAX_VALUE stays Int.MAX_VALUE.
 */
internal fun orderDetailCountdownInitialSeconds(serverRemainingSeconds: Int): Int {
    return (serverRemainingSeconds.coerceAtLeast(0).toLong() + ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_GRACE_SECONDS)
        .coerceAtMost(Int.MAX_VALUE.toLong())
        .toInt()
}

internal fun remainingPaymentSeconds(
    initialSeconds: Int,
    startedAtMillis: Long,
    nowMillis: Long,
): Int {
    // Whole seconds elapsed, rounded down; a clock reading earlier than the start counts as zero.
    // Example: start 1000 ms and now 3500 ms give 2 s, so an initial 60 yields 58.
    val elapsedSeconds = ((nowMillis - startedAtMillis).coerceAtLeast(0L) / 1000L)
        .coerceAtMost(Int.MAX_VALUE.toLong())
        .toInt()
    // Never negative: once elapsed time passes the initial value, the result stays at 0.
    return (initialSeconds.coerceAtLeast(0) - elapsedSeconds).coerceAtLeast(0)
}

/**
 * All countdown arithmetic compares readings of this one injectable clock. The default uses
 * elapsedRealtime, which is monotonic and keeps counting during deep sleep.
 */
internal class OrderDetailViewModel(
    private val input: MallOrderDetailRoute.Params,
    private val repository: OrderDetailRepository,
    private val clock: OrderDetailMonotonicClock = OrderDetailMonotonicClock {
        SystemClock.elapsedRealtime()
    },
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrderDetailUiState())
    val uiState: StateFlow<OrderDetailUiState> = _uiState.asStateFlow()

    // Buffered channel for one-shot effects. receiveAsFlow hands each effect to a single
    // collector. Non-suspending callers use trySend, which drops the effect if the buffer is full.
    private val effectChannel = Channel<OrderDetailEffect>(Channel.BUFFERED)
    val effects: Flow<OrderDetailEffect> = effectChannel.receiveAsFlow()

    // The load whose result may be applied. It is cleared when that load finishes, so null means
    // no load is running, which refreshExpiredProjection relies on.
    private var loadJob: Job? = null
    private var countdownJob: Job? = null
    // At most one settlement retry is pending; scheduleCountdownSettlementRetry refuses to start a
    // second.
    private var countdownSettlementRetryJob: Job? = null
    private val countdownExpiryState: OrderDetailCountdownExpiryState = OrderDetailCountdownExpiryState()
    // Null when the current detail has no payment countdown. Together with
    // countdownStartedAtMillis, it lets the remaining time be recomputed from the clock instead of
    // decremented.
    private var countdownInitialSeconds: Int? = null
    private var countdownStartedAtMillis: Long = 0L
    // Set by the Visible and Hidden intents; the countdown ticker, settlement retries and
    // OrderChanged reloads only run while this is true.
    private var visible: Boolean = false

    fun dispatch(intent: OrderDetailIntent) {
        when (intent) {
            OrderDetailIntent.Visible -> {
                visible = true
                // syncCountdown returns true only when reaching zero has already started a reload
                // or scheduled a retry. In every other case the ticker is restarted and the detail
                // reloaded each time the screen becomes visible.
                if (!syncCountdown()) {
                    startCountdown()
                    load()
                }
            }
            OrderDetailIntent.Hidden -> {
                visible = false
                // Brings the shown remaining time up to date without triggering the zero-expiry
                // reload. It then stops ticking and drops any pending retry, which reports the
                // cancellation to the expiry state.
                syncCountdown(refreshAtZero = false)
                countdownJob?.cancel()
                cancelCountdownSettlementRetry()
            }
            OrderDetailIntent.Retry -> load()
            OrderDetailIntent.PullRefresh -> load(isPullRefresh = true)
            OrderDetailIntent.PaymentFailed -> {
                _uiState.update { it.copy(operationInFlight = null) }
                load()
            }
            is OrderDetailIntent.OrderChanged ->
                if (intent.orderNo == input.orderNo && visible) load()
            is OrderDetailIntent.OperationClicked -> execute(intent.button)
            OrderDetailIntent.CancelDismissed ->
                _uiState.update { it.copy(cancelConfirmation = null) }
            OrderDetailIntent.CancelConfirmed -> confirmCancel()
            OrderDetailIntent.DeleteDismissed ->
                _uiState.update { it.copy(deleteConfirmation = null) }
            OrderDetailIntent.DeleteConfirmed -> confirmDelete()
            // Both click intents read the link from the content currently shown; nothing happens
            // when no content is loaded or the link is null or blank.
            OrderDetailIntent.CounterpartyClicked -> openActionUri(
                (_uiState.value.page as? OrderDetailPage.Content)?.detail?.counterparty?.actionUri,
            )
            OrderDetailIntent.ItemClicked -> openActionUri(
                (_uiState.value.page as? OrderDetailPage.Content)?.detail?.item?.releaseActionUri,
            )
        }
    }

    // Fetches the detail for the route's order number and applies it. preserveOperationInFlight
    // keeps the current in-flight operation both during loading and after the result, so operation
    // buttons stay blocked; isPullRefresh only affects the refresh indicator.
    private fun load(
        isPullRefresh: Boolean = false,
        preserveOperationInFlight: Boolean = false,
    ) {
        // Any pending settlement retry is dropped first because this load supersedes it; the
        // expiry state is then told that a reload began.
        cancelCountdownSettlementRetry()
        countdownExpiryState.detailReloadStarted()
        val orderNo = input.orderNo
        // Without an order number nothing can be loaded, so the whole state is reset to the error
        // page.
        if (orderNo == null) {
            _uiState.value = OrderDetailUiState(page = OrderDetailPage.Error)
            return
        }
        // Loaded content stays visible during a reload. The loading page appears only when nothing
        // was shown yet, and the refresh indicator only for a pull refresh over existing content.
        _uiState.update {
            val hasContent = it.page is OrderDetailPage.Content
            it.copy(
                page = if (hasContent) it.page else OrderDetailPage.Loading,
                isRefreshing = hasContent && isPullRefresh,
                operationInFlight = if (preserveOperationInFlight) it.operationInFlight else null,
            )
        }
        // Only the newest request counts: the previous job is cancelled, and each request compares
        // loadJob with its own Job before writing state.
        loadJob?.cancel()
        val requestJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val detail = repository.load(orderNo)
                if (loadJob === coroutineContext[Job]) {
                    applyProjection(
                        detail = detail,
                        preserveOperationInFlight = preserveOperationInFlight,
                    )
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a superseded request ends without touching state.
                throw error
            } catch (error: OrderDetailException) {
                if (loadJob === coroutineContext[Job]) {
                    applyLoadFailure(preserveOperationInFlight)
                }
            } catch (error: Throwable) {
                if (loadJob === coroutineContext[Job]) {
                    applyLoadFailure(preserveOperationInFlight)
                }
            } finally {
                // A superseded request must not clear loadJob, which by now belongs to its
                // successor.
                if (loadJob === coroutineContext[Job]) loadJob = null
            }
        }
        // Started only after assignment so the request can recognise itself as the current load.
        loadJob = requestJob
        requestJob.start()
    }

    // Renders a freshly loaded detail and rebuilds the countdown. The state object is replaced
    // whole, so the refresh indicator and any open cancel or delete confirmation are dropped.
    private fun applyProjection(
        detail: MallOrderDetail,
        preserveOperationInFlight: Boolean,
    ) {
        countdownJob?.cancel()
        // Only a buyer viewing an order still pending payment gets a countdown; in every other
        // case the server's remaining seconds are ignored and the countdown disappears.
        val incomingCountdown = detail.payRemainSeconds
            ?.takeIf {
                detail.role == ROLE_BUYER &&
                    detail.status == STATUS_PENDING_PAYMENT
            }
        countdownExpiryState.didRender(
            serverRemainingSeconds = incomingCountdown,
            isPendingPayment = incomingCountdown != null,
        )
        // The expiry state decides the starting value. The start time comes from the same clock
        // that syncCountdown later reads, so remaining time is measured from this render.
        val nextCountdown = incomingCountdown?.let(countdownExpiryState::initialSeconds)
        countdownInitialSeconds = nextCountdown
        countdownStartedAtMillis = clock.nowMillis()
        _uiState.value = OrderDetailUiState(
            page = OrderDetailPage.Content(detail),
            operationInFlight = _uiState.value.operationInFlight.takeIf { preserveOperationInFlight },
            remainingPaymentSeconds = nextCountdown,
        )
        // startCountdown does nothing while hidden or when there is no countdown.
        startCountdown()
    }

    // A failed load keeps content already shown and only stops the refresh indicator; with nothing
    // shown yet, the screen becomes the error page.
    private fun applyLoadFailure(preserveOperationInFlight: Boolean) {
        _uiState.update {
            val hasContent = it.page is OrderDetailPage.Content
            if (hasContent) {
                it.copy(
                    isRefreshing = false,
                    operationInFlight = it.operationInFlight.takeIf { preserveOperationInFlight },
                )
            } else {
                OrderDetailUiState(page = OrderDetailPage.Error)
            }
        }
    }

    // Handles an operation button; nothing happens without loaded content or while another
    // operation is in flight. The when tests codes in order, so a code in several sets takes the
    // first matching branch. Codes handled there return early; any other code must be server
    // executable to reach the repository.
    private fun execute(button: OrderOperationButton) {
        val content = _uiState.value.page as? OrderDetailPage.Content ?: return
        if (_uiState.value.operationInFlight != null) return
        when (button.code) {
            in OrderDetailOperationCodes.featureUnavailable -> {
                effectChannel.trySend(OrderDetailEffect.FeatureUnavailable)
                return
            }
            // Cancel and close share one confirmation dialog; confirmCancel sends the request once
            // the user confirms.
            OrderDetailOperationCodes.CANCEL_ORDER, OrderDetailOperationCodes.CLOSE_ORDER -> {
                _uiState.update { it.copy(cancelConfirmation = button) }
                return
            }
            OrderDetailOperationCodes.DELETE_ORDER -> {
                _uiState.update { it.copy(deleteConfirmation = button) }
                return
            }
            OrderDetailOperationCodes.CONTINUE_PAYMENT -> {
                // The shown detail may be out of date. If it no longer allows buyer payment, a
                // message is shown and a reload runs unless one is already running.
                if (!isPayableByCurrentBuyer(content.detail)) {
                    effectChannel.trySend(OrderDetailEffect.ShowMessage("订单状态已更新"))
                    refreshExpiredProjection()
                    return
                }
                // Marks the payment as in flight, blocking other buttons until PaymentFailed or a
                // non-preserving load clears it.
                _uiState.update { it.copy(operationInFlight = button.code) }
                effectChannel.trySend(
                    OrderDetailEffect.ContinuePayment(
                        orderContext = MallPaymentOrderContext(
                            orderNo = content.detail.orderInfo.orderNo,
                            productId = content.detail.item.productId,
                        ),
                        channel = ALIPAY_CHANNEL,
                    ),
                )
                return
            }
            in OrderDetailOperationCodes.deferredHostNavigation -> {
                effectChannel.trySend(
                    OrderDetailEffect.ShowMessage(
                        if (button.code == OrderDetailOperationCodes.CONTACT_COUNTERPARTY) "联系功能暂未开放"
                        else "当前订单操作暂未开放",
                    ),
                )
                return
            }
        }
        // Codes not known to be executable on the server only show a message and reload the
        // detail.
        if (button.code !in OrderDetailOperationCodes.serverExecutable) {
            effectChannel.trySend(OrderDetailEffect.ShowMessage("当前订单操作暂不可用"))
            load()
            return
        }
        _uiState.update { it.copy(operationInFlight = button.code) }
        viewModelScope.launch {
            try {
                val result = repository.execute(
                    orderNo = content.detail.orderInfo.orderNo,
                    operationCode = button.code,
                )
                // H5 actions return a link rather than changing the order. For them the marker is
                // cleared here, and the link is opened only if asSafeH5UrlOrNull accepts it. Other
                // actions reload, and that load clears the marker.
                if (button.code in OrderDetailOperationCodes.h5Actions) {
                    _uiState.update { it.copy(operationInFlight = null) }
                    val url = result.h5Url.asSafeH5UrlOrNull()
                    if (url == null) {
                        effectChannel.send(OrderDetailEffect.ShowMessage("订单操作失败，请重试"))
                    } else {
                        effectChannel.send(OrderDetailEffect.OpenH5Url(url))
                    }
                } else {
                    load()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: OrderDetailException) {
                // Error handling shared with cancel and delete: codes in STALE_CODES show a
                // message and reload, and codes in INACCESSIBLE_CODES replace the whole state with
                // the error page. Any other code shows the server message, or a fallback when that
                // message is blank.
                _uiState.update { it.copy(operationInFlight = null) }
                if (error.code in STALE_CODES) {
                    effectChannel.send(OrderDetailEffect.ShowMessage("订单状态已更新"))
                    load()
                } else if (error.code in INACCESSIBLE_CODES) {
                    _uiState.value = OrderDetailUiState(page = OrderDetailPage.Error)
                } else effectChannel.send(
                    OrderDetailEffect.ShowMessage(
                        error.message.takeIf { it.isNotBlank() } ?: "订单操作失败，请重试",
                    ),
                )
            } catch (error: Throwable) {
                _uiState.update { it.copy(operationInFlight = null) }
                effectChannel.send(OrderDetailEffect.ShowMessage("订单操作失败，请重试"))
            }
        }
    }

    // Sends the cancel request for the button that execute stored. The dialog is closed and the
    // operation marked in flight in a single update, so a second confirmation is ignored. Success
    // reloads the detail, which clears the marker.
    private fun confirmCancel() {
        val action = _uiState.value.cancelConfirmation ?: return
        val content = _uiState.value.page as? OrderDetailPage.Content ?: return
        if (_uiState.value.operationInFlight != null) return
        _uiState.update { it.copy(operationInFlight = action.code, cancelConfirmation = null) }
        viewModelScope.launch {
            try {
                repository.cancel(content.detail.orderInfo.orderNo)
                load()
            } catch (error: CancellationException) {
                throw error
            } catch (error: OrderDetailException) {
                _uiState.update { it.copy(operationInFlight = null) }
                if (error.code in STALE_CODES) {
                    effectChannel.send(OrderDetailEffect.ShowMessage("订单状态已更新"))
                    load()
                } else if (error.code in INACCESSIBLE_CODES) {
                    _uiState.value = OrderDetailUiState(page = OrderDetailPage.Error)
                } else effectChannel.send(
                    OrderDetailEffect.ShowMessage(
                        error.message.takeIf { it.isNotBlank() } ?: "取消订单失败，请重试",
                    ),
                )
            } catch (error: Throwable) {
                _uiState.update { it.copy(operationInFlight = null) }
                effectChannel.send(OrderDetailEffect.ShowMessage("取消订单失败，请重试"))
            }
        }
    }

    // Same flow as confirmCancel, except that success does not reload: the marker is cleared and
    // CloseAfterDelete is emitted instead.
    private fun confirmDelete() {
        val action = _uiState.value.deleteConfirmation ?: return
        val content = _uiState.value.page as? OrderDetailPage.Content ?: return
        if (_uiState.value.operationInFlight != null) return
        _uiState.update { it.copy(operationInFlight = action.code, deleteConfirmation = null) }
        viewModelScope.launch {
            try {
                repository.delete(content.detail.orderInfo.orderNo)
                _uiState.update { it.copy(operationInFlight = null) }
                effectChannel.send(OrderDetailEffect.CloseAfterDelete)
            } catch (error: CancellationException) {
                throw error
            } catch (error: OrderDetailException) {
                _uiState.update { it.copy(operationInFlight = null) }
                if (error.code in STALE_CODES) {
                    effectChannel.send(OrderDetailEffect.ShowMessage("订单状态已更新"))
                    load()
                } else if (error.code in INACCESSIBLE_CODES) {
                    _uiState.value = OrderDetailUiState(page = OrderDetailPage.Error)
                } else effectChannel.send(
                    OrderDetailEffect.ShowMessage(
                        error.message.takeIf { it.isNotBlank() } ?: "删除订单失败，请重试",
                    ),
                )
            } catch (error: Throwable) {
                _uiState.update { it.copy(operationInFlight = null) }
                effectChannel.send(OrderDetailEffect.ShowMessage("删除订单失败，请重试"))
            }
        }
    }

    // Starts the one-second ticker. An initial value of zero skips the ticker and goes straight to
    // the expiry check.
    private fun startCountdown() {
        countdownJob?.cancel()
        if (!visible || countdownInitialSeconds == null) return
        if (countdownInitialSeconds == 0) {
            syncCountdown()
            return
        }
        countdownJob = viewModelScope.launch {
            // Each tick recomputes from the clock rather than subtracting one, so late wake-ups do
            // not make the display drift. The loop ends when the screen is hidden or the countdown
            // reaches zero.
            while (visible) {
                delay(1_000L)
                syncCountdown()
                if (_uiState.value.remainingPaymentSeconds == 0) break
            }
        }
    }

    // Recomputes and publishes the remaining seconds. Returns true only when zero is reached while
    // visible with refreshAtZero set, and the expiry state asks for an immediate reload or a
    // delayed retry. Example: initial 31 s started at 0 ms gives 0 at 31000 ms, which stops the
    // ticker and runs the expiry check.
    private fun syncCountdown(refreshAtZero: Boolean = true): Boolean {
        val initial = countdownInitialSeconds ?: return false
        val remaining = remainingPaymentSeconds(
            initial,
            countdownStartedAtMillis,
            clock.nowMillis(),
        )
        _uiState.update { it.copy(remainingPaymentSeconds = remaining) }
        if (remaining == 0 && refreshAtZero && visible) {
            countdownJob?.cancel()
            return when (countdownExpiryState.actionAtZero()) {
                OrderDetailCountdownExpiryAction.NONE -> false
                OrderDetailCountdownExpiryAction.REFRESH_NOW -> {
                    refreshExpiredProjection()
                    true
                }
                OrderDetailCountdownExpiryAction.RETRY_AFTER_DELAY -> {
                    scheduleCountdownSettlementRetry()
                    true
                }
            }
        }
        return false
    }

    // Reloads while keeping any in-flight operation; if a load is already running, that load's
    // result is used instead.
    private fun refreshExpiredProjection() {
        if (loadJob == null) load(preserveOperationInFlight = true)
    }

    // Schedules one reload attempt a second after the countdown hit zero. If the screen is hidden
    // now or when the delay ends, the expiry state is told the retry was cancelled. Otherwise
    // settlementRetryFired decides whether to reload.
    private fun scheduleCountdownSettlementRetry() {
        if (countdownSettlementRetryJob != null) return
        if (!visible) {
            countdownExpiryState.settlementRetryCancelled()
            return
        }
        countdownSettlementRetryJob = viewModelScope.launch {
            delay(1_000L)
            // Cleared before load runs, so load's cancelCountdownSettlementRetry finds nothing and
            // does not report this fired retry as cancelled.
            countdownSettlementRetryJob = null
            if (!visible) {
                countdownExpiryState.settlementRetryCancelled()
                return@launch
            }
            if (countdownExpiryState.settlementRetryFired()) load()
        }
    }

    // Only a retry that is still pending is cancelled and reported to the expiry state; with none
    // pending, this does nothing.
    private fun cancelCountdownSettlementRetry() {
        val retryJob = countdownSettlementRetryJob ?: return
        countdownSettlementRetryJob = null
        retryJob.cancel()
        countdownExpiryState.settlementRetryCancelled()
    }

    private fun openActionUri(actionUri: String?) {
        // Surrounding whitespace is trimmed, and null or blank links are ignored.
        val uri = actionUri?.trim()?.takeIf { it.isNotBlank() } ?: return
        effectChannel.trySend(OrderDetailEffect.OpenActionUri(uri))
    }

    // Same condition that applyProjection uses to decide whether a countdown is shown.
    private fun isPayableByCurrentBuyer(detail: MallOrderDetail): Boolean =
        detail.role == ROLE_BUYER &&
            detail.status == STATUS_PENDING_PAYMENT

    // Builds the view model with the default monotonic clock; modelClass is not inspected.
    class Factory(
        private val input: MallOrderDetailRoute.Params,
        private val repository: OrderDetailRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            OrderDetailViewModel(input, repository) as T
    }

    private companion object {
        /**
         * Role and status share the value 10 but are compared with different fields of the detail.
         */
        const val ROLE_BUYER = 10
        const val STATUS_PENDING_PAYMENT = 10
        const val ALIPAY_CHANNEL = "ALIPAY"
        /**
         * Error codes handled the same way by execute, confirmCancel and confirmDelete: stale
         * codes show a message and reload, and inaccessible codes switch to the error page.
         */
        val STALE_CODES = setOf("B10212", "B10402", "B10406")
        val INACCESSIBLE_CODES = setOf("B10210", "B10211", "403")
    }
}
