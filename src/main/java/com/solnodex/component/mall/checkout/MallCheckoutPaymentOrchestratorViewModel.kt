/*
 * Drives one checkout payment from the user's request to the result page as a state machine held
 * in a StateFlow of MallCheckoutPaymentPhase. One-shot effects (SDK launch, reconcile, open result
 * route, messages) go out through a buffered channel. Inputs arrive through dispatch, and the
 * handlers check the current phase and, where given, the launchId, handle or attemptId, so stale
 * or out-of-order intents are ignored. Progress is mirrored into a shared pending-payment store
 * under this instance's ownerId. That record lets a new instance restore an unfinished payment at
 * init, and the claim is released in onCleared.
 */
package com.solnodex.component.mall.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.payment.PaymentSdkOutcome
import com.solnodex.component.mall.payment.PaymentSdkReconcileResult
import com.solnodex.component.mall.payment.alipayPaymentMethod
import com.solnodex.symphony.route.contract.mall.MallPaymentResultRoute
import com.solnodex.symphony.route.core.DynaRouteResult
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Checkout is locked while the payment phase is busy, and also when an order exists but no payment
 * has started; for example, OrderCreated with Idle returns true, while OrderCreated with Retry
 * returns false.
 */
fun checkoutPaymentInteractionLocked(
    checkoutPhase: MallCheckoutPhase,
    paymentPhase: MallCheckoutPaymentPhase,
): Boolean =
    paymentPhase.locksCheckoutInteraction ||
        (
            checkoutPhase is MallCheckoutPhase.OrderCreated &&
                paymentPhase is MallCheckoutPaymentPhase.Idle
            )

/**
 * Phases not listed here, such as Idle and Retry, leave checkout interaction open.
 */
val MallCheckoutPaymentPhase.locksCheckoutInteraction: Boolean
    get() = this is MallCheckoutPaymentPhase.Creating ||
        this is MallCheckoutPaymentPhase.LaunchingSdk ||
        this is MallCheckoutPaymentPhase.AwaitingSdk ||
        this is MallCheckoutPaymentPhase.RoutingResult ||
        this is MallCheckoutPaymentPhase.HandedOff

/**
 * accountScopeProvider is read again on every restore and pending write; a blank scope skips the
 * restore and makes writePending return false, which sends the flow to Retry.
 */
class MallCheckoutPaymentOrchestratorViewModel(
    private val repository: MallCheckoutPaymentRepository,
    private val entry: MallPaymentEntry = MallPaymentEntry.CHECKOUT,
    private val pendingStore: MallPendingPaymentStore = MallPendingPaymentStoreProvider.store,
    private val accountScopeProvider: () -> String = ::currentMallPaymentAccountScope,
    private val attemptIdProvider: () -> String = { UUID.randomUUID().toString() },
    private val clientRequestIdProvider: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {
    // Random per instance, so the pending store can tell this ViewModel's claim and writes apart
    // from those of another instance.
    private val ownerId = UUID.randomUUID().toString()
    private val _phase = MutableStateFlow<MallCheckoutPaymentPhase>(MallCheckoutPaymentPhase.Idle)
    val phase: StateFlow<MallCheckoutPaymentPhase> = _phase.asStateFlow()

    // BUFFERED lets the non-suspending handlers queue effects with trySend before a collector
    // exists; when the buffer is full, trySend does not add the effect, whereas the send in
    // createPayment suspends. receiveAsFlow hands each effect to only one collector.
    private val effectChannel = Channel<MallCheckoutPaymentEffect>(Channel.BUFFERED)
    val effects: Flow<MallCheckoutPaymentEffect> = effectChannel.receiveAsFlow()

    // Incremented for each SDK launch, so intents from an earlier launch carry an older launchId
    // and fail the match.
    private var launchSequence: Long = 0

    init {
        // Runs during construction, so a restored phase and its OpenPaymentResult effect exist
        // before anyone collects; the channel buffer holds the effect until then.
        restorePendingIfOwned()
    }

    // Picks up a payment left pending for the current account and reopens its result page.
    private fun restorePendingIfOwned() {
        // Without an account scope nothing is claimed, and the phase stays Idle.
        val accountScope = accountScopeProvider().takeIf { it.isNotBlank() } ?: return
        // A null from claim leaves the phase Idle.
        pendingStore.claim(accountScope, ownerId)?.let { pending ->
            if (pending.phase == MallPendingPaymentPhase.HANDED_OFF) {
                // A handed-off payment already had its result page consumed, so the claim is given
                // back instead of reopening the page.
                pendingStore.release(ownerId)
            } else {
                // Rebuilt from the stored record: channel and status are fixed values, serverTime
                // is left blank, and a missing expire time becomes blank.
                val paymentContext =
                    MallCheckoutPaymentContext(
                        orderNo = pending.orderNo,
                        paymentNo = pending.paymentNo,
                        productId = pending.productId,
                        channel = "ALIPAY",
                        status = "PROCESSING",
                        payExpireTime = pending.payExpireTime.orEmpty(),
                        serverTime = "",
                        clientRequestId = pending.clientRequestId,
                    )
                val routingResult =
                    MallCheckoutPaymentPhase.RoutingResult(
                        attemptId = pending.attemptId,
                        orderContext =
                            MallPaymentOrderContext(
                                orderNo = pending.orderNo,
                                productId = pending.productId,
                            ),
                        paymentContext = paymentContext,
                    )
                // The record is rewritten as ROUTING_RESULT under this owner before the phase
                // changes; if that write fails, the claim is released and nothing is reopened.
                val wrote =
                    writePending(
                        attemptId = pending.attemptId,
                        paymentContext = paymentContext,
                        pendingPhase = MallPendingPaymentPhase.ROUTING_RESULT,
                    )
                if (wrote) {
                    _phase.value = routingResult
                    emitResultRoute(routingResult)
                } else {
                    pendingStore.release(ownerId)
                }
            }
        }
    }

    fun dispatch(intent: MallCheckoutPaymentIntent) {
        when (intent) {
            is MallCheckoutPaymentIntent.Continue -> continuePayment(intent.orderContext, intent.channel)
            is MallCheckoutPaymentIntent.SdkLaunchAccepted -> handleLaunchAccepted(intent)
            is MallCheckoutPaymentIntent.SdkLaunchRejected -> handleLaunchRejected(intent)
            is MallCheckoutPaymentIntent.SdkFinished -> handleSdkResult(intent)
            MallCheckoutPaymentIntent.ExternalTransitionObserved -> observeExternalTransition()
            MallCheckoutPaymentIntent.AppReturned -> handleAppReturned()
            is MallCheckoutPaymentIntent.SdkReconciled -> handleReconciled(intent)
            is MallCheckoutPaymentIntent.RouteResult -> handleRouteResult(intent)
            MallCheckoutPaymentIntent.PaymentResultReturned -> handlePaymentResultReturned()
        }
    }

    private fun continuePayment(
        orderContext: MallPaymentOrderContext,
        channel: String,
    ) {
        // Phases with work in flight ignore the request, so a repeated Continue cannot start a
        // second payment.
        when (val currentPhase = _phase.value) {
            is MallCheckoutPaymentPhase.Creating,
            is MallCheckoutPaymentPhase.LaunchingSdk,
            is MallCheckoutPaymentPhase.AwaitingSdk,
            is MallCheckoutPaymentPhase.HandedOff,
                -> Unit
            is MallCheckoutPaymentPhase.RoutingResult ->
                if (currentPhase.orderContext.orderNo == orderContext.orderNo) {
                    // The same order is already routing, so the result page is requested again
                    // instead of creating a payment; a Continue for a different order is ignored.
                    emitResultRoute(currentPhase)
                }
            else -> {
                // A retry of the same order reuses its attempt and request ids.
                val retry =
                    (_phase.value as? MallCheckoutPaymentPhase.Retry)
                        ?.takeIf { it.orderContext.orderNo == orderContext.orderNo }
                // For example, Retry for order A followed by Continue for A reuses both ids and
                // the old payment context, while Continue for order B gets fresh ids and no
                // previous payment.
                val attemptId = retry?.attemptId ?: attemptIdProvider()
                val clientRequestId = retry?.clientRequestId ?: clientRequestIdProvider()
                createPayment(
                    attemptId = attemptId,
                    orderContext = orderContext,
                    clientRequestId = clientRequestId,
                    previousPayment = retry?.paymentContext,
                    channel = channel,
                )
            }
        }
    }

    // Sets Creating synchronously, then calls the repository in viewModelScope; the creating
    // instance is kept so the code can detect whether the phase changed while the call was
    // suspended.
    private fun createPayment(
        attemptId: String,
        orderContext: MallPaymentOrderContext,
        clientRequestId: String,
        previousPayment: MallCheckoutPaymentContext?,
        channel: String,
    ) {
        val creating =
            MallCheckoutPaymentPhase.Creating(
                attemptId = attemptId,
                orderContext = orderContext,
                clientRequestId = clientRequestId,
                previousPayment = previousPayment,
            )
        _phase.value = creating
        viewModelScope.launch {
            try {
                val result =
                    repository.createPayment(
                        MallPaymentCreateCommand(
                            orderContext = orderContext,
                            channel = channel,
                            clientRequestId = clientRequestId,
                        ),
                    )
                // Ignore the response if the phase moved on meanwhile.
                if (_phase.value != creating) {
                    return@launch
                }
                // The disposition chooses between opening the result directly, launching the SDK
                // with server parameters, or failing to Retry.
                when (val disposition = result.disposition()) {
                    MallPaymentCreateDisposition.OpenResult -> transitionToRouting(
                        attemptId = attemptId,
                        orderContext = orderContext,
                        paymentContext = result.context,
                    )
                    is MallPaymentCreateDisposition.LaunchSdk -> {
                        // The new launchId is placed in LaunchingSdk before the effect is sent, so
                        // SdkLaunchAccepted or SdkLaunchRejected for this launch can match it.
                        launchSequence += 1
                        val launchId = launchSequence
                        val launching =
                            MallCheckoutPaymentPhase.LaunchingSdk(
                                attemptId = attemptId,
                                orderContext = orderContext,
                                paymentContext = result.context,
                                launchId = launchId,
                            )
                        _phase.value = launching
                        // The store holds the payment as AWAITING_EXTERNAL before the SDK is
                        // started; if that write fails, no launch effect is sent.
                        val pendingWritten =
                            writePending(
                                attemptId = attemptId,
                                paymentContext = result.context,
                                pendingPhase = MallPendingPaymentPhase.AWAITING_EXTERNAL,
                            )
                        if (!pendingWritten) {
                            failClosed(
                                attemptId = attemptId,
                                orderContext = orderContext,
                                clientRequestId = clientRequestId,
                                paymentContext = result.context,
                                message = PENDING_STORAGE_UNAVAILABLE_MESSAGE,
                            )
                            return@launch
                        }
                        // send suspends while the buffer is full rather than skipping the launch
                        // request.
                        effectChannel.send(
                            MallCheckoutPaymentEffect.LaunchSdk(
                                launchId = launchId,
                                paymentMethod = alipayPaymentMethod,
                                parameters = disposition.parameters,
                            ),
                        )
                    }
                    // Keeps the new payment context, so a later retry passes it on as
                    // previousPayment.
                    MallPaymentCreateDisposition.FailClosed -> failClosed(
                        attemptId = attemptId,
                        orderContext = orderContext,
                        clientRequestId = clientRequestId,
                        paymentContext = result.context,
                        message = "支付参数不可用，请重试",
                    )
                }
            } catch (cancellation: CancellationException) {
                // Rethrown so that cancelling viewModelScope ends the coroutine instead of being
                // shown as a payment failure.
                throw cancellation
            } catch (throwable: Throwable) {
                // A failure that arrives after the phase moved on is dropped, just like a late
                // success.
                if (_phase.value != creating) {
                    return@launch
                }
                val remoteException =
                    throwable as? MallCheckoutRemoteException
                val remoteCode = remoteException?.code
                val rawMessage = throwable.message.orEmpty()
                // A blank exception message falls back to the default creation-failure text.
                val message = rawMessage.ifBlank { "支付单创建失败，请重试" }
                // Network codes give NETWORK_UNAVAILABLE from any entry. The order-closed code
                // gives ORDER_CLOSED only for the ORDER_LIST or ORDER_DETAIL entries, so that code
                // from CHECKOUT yields null.
                val messageKind =
                    when {
                        remoteCode != null && remoteCode in PAYMENT_NETWORK_ERROR_CODES ->
                            MallCheckoutPaymentMessage.NETWORK_UNAVAILABLE
                        (entry == MallPaymentEntry.ORDER_LIST || entry == MallPaymentEntry.ORDER_DETAIL) &&
                            remoteCode == PAYMENT_ORDER_CLOSED_CODE ->
                            MallCheckoutPaymentMessage.ORDER_CLOSED
                        else -> null
                    }
                // No new payment context exists here, so the earlier one, which may be null, is
                // carried into Retry.
                failClosed(
                    attemptId = attemptId,
                    orderContext = orderContext,
                    clientRequestId = clientRequestId,
                    paymentContext = previousPayment,
                    message = message,
                    messageKind = messageKind,
                )
            }
        }
    }

    // Only the launch currently in LaunchingSdk can move to AwaitingSdk; an acceptance for an
    // older launchId is ignored.
    private fun handleLaunchAccepted(intent: MallCheckoutPaymentIntent.SdkLaunchAccepted) {
        val launching = _phase.value as? MallCheckoutPaymentPhase.LaunchingSdk ?: return
        if (launching.launchId != intent.launchId) {
            return
        }
        // externalTransitionSeen starts false, so an AppReturned before the app has actually been
        // left does not trigger a reconcile.
        _phase.value =
            MallCheckoutPaymentPhase.AwaitingSdk(
                attemptId = launching.attemptId,
                orderContext = launching.orderContext,
                paymentContext = launching.paymentContext,
                launchId = launching.launchId,
                handle = intent.handle,
                externalTransitionSeen = false,
            )
    }

    // Uses the same launchId check as acceptance; a matching rejection moves the flow to Retry.
    private fun handleLaunchRejected(intent: MallCheckoutPaymentIntent.SdkLaunchRejected) {
        val launching = _phase.value as? MallCheckoutPaymentPhase.LaunchingSdk ?: return
        if (launching.launchId != intent.launchId) {
            return
        }
        retryAfterLaunchFailure(launching, intent.result.outcome)
    }

    // Reconciliation is requested only after the SDK flow was seen leaving the app; its answer
    // comes back as SdkReconciled.
    private fun handleAppReturned() {
        val awaiting = _phase.value as? MallCheckoutPaymentPhase.AwaitingSdk ?: return
        if (awaiting.externalTransitionSeen) {
            effectChannel.trySend(
                MallCheckoutPaymentEffect.ReconcileSdk(
                    launchId = awaiting.launchId,
                    handle = awaiting.handle,
                ),
            )
        }
    }

    // Only the flag changes; launchId, handle and the contexts are kept, so later intents still
    // match.
    private fun observeExternalTransition() {
        val awaiting = _phase.value as? MallCheckoutPaymentPhase.AwaitingSdk ?: return
        if (!awaiting.externalTransitionSeen) {
            _phase.value = awaiting.copy(externalTransitionSeen = true)
        }
    }

    private fun handleReconciled(intent: MallCheckoutPaymentIntent.SdkReconciled) {
        val awaiting = _phase.value as? MallCheckoutPaymentPhase.AwaitingSdk ?: return
        // Only a WON result for the current launch and handle routes to the result page. Any other
        // result leaves AwaitingSdk unchanged, where a later SdkFinished can still move it.
        if (
            awaiting.launchId == intent.launchId &&
            awaiting.handle == intent.handle &&
            intent.result == PaymentSdkReconcileResult.WON
        ) {
            transitionToRouting(
                attemptId = awaiting.attemptId,
                orderContext = awaiting.orderContext,
                paymentContext = awaiting.paymentContext,
            )
        }
    }

    private fun handleSdkResult(intent: MallCheckoutPaymentIntent.SdkFinished) {
        val awaiting = _phase.value as? MallCheckoutPaymentPhase.AwaitingSdk ?: return
        // A result from another launch, another handle or another payment method is ignored.
        if (
            awaiting.launchId != intent.launchId ||
            awaiting.handle != intent.handle ||
            intent.result.paymentMethod != alipayPaymentMethod
        ) {
            return
        }
        when (intent.result.outcome) {
            // These outcomes mean the payment did not run, so the attempt goes to Retry and its
            // pending record is cleared.
            PaymentSdkOutcome.LAUNCH_FAILURE,
            PaymentSdkOutcome.UNSUPPORTED_METHOD,
            PaymentSdkOutcome.BUSY,
                -> retryAfterLaunchFailure(awaiting, intent.result.outcome)
            // All these outcomes go to the result page instead of Retry, and the SDK outcome
            // itself is not passed to the route.
            PaymentSdkOutcome.COMPLETED,
            PaymentSdkOutcome.CANCELLED,
            PaymentSdkOutcome.CHANNEL_ERROR,
            PaymentSdkOutcome.UNKNOWN,
                -> transitionToRouting(
                    attemptId = awaiting.attemptId,
                    orderContext = awaiting.orderContext,
                    paymentContext = awaiting.paymentContext,
                )
        }
    }

    // Only LaunchingSdk and AwaitingSdk hold a payment context to retry from; for any other phase
    // the method returns without change.
    private fun retryAfterLaunchFailure(
        current: MallCheckoutPaymentPhase,
        outcome: PaymentSdkOutcome,
    ) {
        val retryData =
            when (current) {
                is MallCheckoutPaymentPhase.LaunchingSdk ->
                    PaymentRetryData(current.attemptId, current.orderContext, current.paymentContext)
                is MallCheckoutPaymentPhase.AwaitingSdk ->
                    PaymentRetryData(current.attemptId, current.orderContext, current.paymentContext)
                else -> return
            }
        // For example, BUSY gets the busy-specific text, while LAUNCH_FAILURE and any other
        // outcome get the generic start-failure text.
        val message =
            when (outcome) {
                PaymentSdkOutcome.UNSUPPORTED_METHOD -> "当前支付方式暂不可用"
                PaymentSdkOutcome.BUSY -> "支付正在处理中，请稍后重试"
                else -> "支付未能启动，请重试"
            }
        // Clears this attempt's record so a later restore does not pick it up.
        pendingStore.clear(retryData.attemptId)
        // clientRequestId is taken from the payment context, so a Continue for the same order
        // sends the same request id again.
        _phase.value =
            MallCheckoutPaymentPhase.Retry(
                attemptId = retryData.attemptId,
                orderContext = retryData.orderContext,
                clientRequestId = retryData.paymentContext.clientRequestId,
                paymentContext = retryData.paymentContext,
                reason = message,
            )
        effectChannel.trySend(MallCheckoutPaymentEffect.ShowMessage(message))
    }

    // Only a route result for the attempt currently being routed counts.
    private fun handleRouteResult(intent: MallCheckoutPaymentIntent.RouteResult) {
        val routing = _phase.value as? MallCheckoutPaymentPhase.RoutingResult ?: return
        if (routing.attemptId != intent.attemptId) {
            return
        }
        // Consumed moves the flow to HandedOff and marks the record HANDED_OFF, which a restore
        // releases instead of reopening. Any other result keeps RoutingResult, so a Continue for
        // the same order can emit the route again.
        if (intent.result is DynaRouteResult.Consumed) {
            _phase.value =
                MallCheckoutPaymentPhase.HandedOff(
                    attemptId = routing.attemptId,
                    paymentContext = routing.paymentContext,
                )
            writePending(
                attemptId = routing.attemptId,
                paymentContext = routing.paymentContext,
                pendingPhase = MallPendingPaymentPhase.HANDED_OFF,
            )
        } else {
            effectChannel.trySend(
                MallCheckoutPaymentEffect.ShowMessage("暂时无法打开支付结果，请重试"),
            )
        }
    }

    // Ends the flow only after a hand-off: the record is cleared and the phase returns to Idle,
    // which lets a new payment start.
    private fun handlePaymentResultReturned() {
        val handedOff = _phase.value as? MallCheckoutPaymentPhase.HandedOff ?: return
        pendingStore.clear(handedOff.attemptId)
        _phase.value = MallCheckoutPaymentPhase.Idle
    }

    // The record is written as ROUTING_RESULT before the phase changes; if the write fails, the
    // flow goes to Retry and no route is emitted.
    private fun transitionToRouting(
        attemptId: String,
        orderContext: MallPaymentOrderContext,
        paymentContext: MallCheckoutPaymentContext,
    ) {
        val routing =
            MallCheckoutPaymentPhase.RoutingResult(
                attemptId = attemptId,
                orderContext = orderContext,
                paymentContext = paymentContext,
            )
        val pendingWritten =
            writePending(
                attemptId = attemptId,
                paymentContext = paymentContext,
                pendingPhase = MallPendingPaymentPhase.ROUTING_RESULT,
            )
        if (!pendingWritten) {
            failClosed(
                attemptId = attemptId,
                orderContext = orderContext,
                clientRequestId = paymentContext.clientRequestId,
                paymentContext = paymentContext,
                message = PENDING_STORAGE_UNAVAILABLE_MESSAGE,
            )
            return
        }
        _phase.value = routing
        emitResultRoute(routing)
    }

    // The route carries only orderNo, paymentNo and productId from the payment context; it is
    // tagged with attemptId so the RouteResult for it can be matched.
    private fun emitResultRoute(routing: MallCheckoutPaymentPhase.RoutingResult) {
        effectChannel.trySend(
            MallCheckoutPaymentEffect.OpenPaymentResult(
                attemptId = routing.attemptId,
                route =
                    MallPaymentResultRoute.request(
                        orderNo = routing.paymentContext.orderNo,
                        paymentNo = routing.paymentContext.paymentNo,
                        productId = routing.paymentContext.productId,
                    ),
            ),
        )
    }

    // Creation and storage failures end here: the attempt's record is cleared, the phase becomes
    // Retry holding the given ids and context, and the message is shown with its optional kind.
    private fun failClosed(
        attemptId: String,
        orderContext: MallPaymentOrderContext,
        clientRequestId: String,
        paymentContext: MallCheckoutPaymentContext?,
        message: String,
        messageKind: MallCheckoutPaymentMessage? = null,
    ) {
        pendingStore.clear(attemptId)
        _phase.value =
            MallCheckoutPaymentPhase.Retry(
                attemptId = attemptId,
                orderContext = orderContext,
                clientRequestId = clientRequestId,
                paymentContext = paymentContext,
                reason = message,
            )
        effectChannel.trySend(
            MallCheckoutPaymentEffect.ShowMessage(
                message = message,
                kind = messageKind,
            ),
        )
    }

    // Returns false without touching the store when the account scope is blank; otherwise the
    // result of writeOwned under this ownerId decides. A blank payExpireTime is stored as null.
    private fun writePending(
        attemptId: String,
        paymentContext: MallCheckoutPaymentContext,
        pendingPhase: MallPendingPaymentPhase,
    ): Boolean {
        val accountScope = accountScopeProvider().takeIf { it.isNotBlank() } ?: return false
        return pendingStore.writeOwned(
            record =
                MallPendingPaymentRecord(
                    accountScope = accountScope,
                    attemptId = attemptId,
                    entry = entry,
                    orderNo = paymentContext.orderNo,
                    paymentNo = paymentContext.paymentNo,
                    productId = paymentContext.productId,
                    clientRequestId = paymentContext.clientRequestId,
                    phase = pendingPhase,
                    payExpireTime = paymentContext.payExpireTime.takeIf(String::isNotBlank),
                ),
            ownerId = ownerId,
        )
    }

    // Calls release rather than clear, so only this instance's ownership is given up here.
    public override fun onCleared() {
        pendingStore.release(ownerId)
        super.onCleared()
    }

    // The part shared by LaunchingSdk and AwaitingSdk, which retryAfterLaunchFailure needs to
    // build Retry.
    data class PaymentRetryData(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val paymentContext: MallCheckoutPaymentContext,
    )

    // The codes are compared as strings with MallCheckoutRemoteException.code.
    private companion object {
        const val PAYMENT_ORDER_CLOSED_CODE: String = "B10318"
        const val PENDING_STORAGE_UNAVAILABLE_MESSAGE: String = "支付状态暂时无法保存，请重试"
        val PAYMENT_NETWORK_ERROR_CODES = setOf("-2", "-3")
    }

    // The factory takes no attemptIdProvider, so the instances it creates use the default random
    // attempt ids.
    class Factory(
        private val repository: MallCheckoutPaymentRepository,
        private val entry: MallPaymentEntry = MallPaymentEntry.CHECKOUT,
        private val pendingStore: MallPendingPaymentStore = MallPendingPaymentStoreProvider.store,
        private val accountScopeProvider: () -> String = ::currentMallPaymentAccountScope,
        private val clientRequestIdProvider: () -> String = { UUID.randomUUID().toString() },
    ) : ViewModelProvider.Factory {
        // Always builds this ViewModel and casts it to whatever type was requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MallCheckoutPaymentOrchestratorViewModel(
                repository = repository,
                entry = entry,
                pendingStore = pendingStore,
                accountScopeProvider = accountScopeProvider,
                clientRequestIdProvider = clientRequestIdProvider,
            ) as T
        }
    }
}
