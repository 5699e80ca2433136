/*
 * Runs at most one payment SDK session at a time. launch validates the request, picks the adapter
 * for its payment method, claims the session slot under a lock and starts the adapter on a
 * background scope. Results from the adapter, from events routed through handle, or from a thrown
 * exception all pass through complete. There, the first result for the current session clears it
 * and posts the callback. reconcile lets a caller claim the session by handle instead, and any
 * late result is then dropped.
 */
package com.solnodex.component.mall.payment

import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DefaultPaymentSdkTool internal constructor(
    adapters: List<PaymentSdkAdapter>,
    private val workScope: CoroutineScope,
    private val callbackDispatcher: CoroutineDispatcher,
) : PaymentSdkTool {

    /**
     * Adapter work runs on the IO dispatcher under a SupervisorJob, so one failed coroutine does
     * not cancel the scope; callbacks run on the main dispatcher.
     */
    constructor(adapters: List<PaymentSdkAdapter>) : this(
        adapters,
        CoroutineScope(SupervisorJob() + Dispatchers.IO),
        Dispatchers.Main.immediate,
    )

    private val adaptersByMethod = adapters.associateBy { it.paymentMethod }

    init {
        // associateBy keeps only the last adapter per method, so a duplicate shrinks the map; two
        // adapters for one method give size 1 against 2, and construction fails.
        require(adaptersByMethod.size == adapters.size) {
            "Payment SDK adapters must use unique payment methods."
        }
    }

    /**
     * Guards activeSession; every read and write of it goes through this lock.
     */
    private val sessionLock = Any()
    private var activeSession: ActiveSession? = null

    override fun launch(
        request: PaymentSdkRequest,
        callback: PaymentSdkCallback,
    ): PaymentSdkLaunchResult {
        synchronized(sessionLock) {
            // Early busy check, repeated below because another launch may claim the slot while
            // this one validates.
            if (activeSession != null) {
                return PaymentSdkLaunchResult.Rejected(
                    PaymentSdkResult(
                        paymentMethod = request.paymentMethod,
                        outcome = PaymentSdkOutcome.BUSY,
                        errorCode = PaymentSdkErrorCode.SESSION_BUSY,
                    )
                )
            }
        }

        if (request.paymentMethod.value.isEmpty()) {
            return PaymentSdkLaunchResult.Rejected(
                PaymentSdkResult(
                    paymentMethod = request.paymentMethod,
                    outcome = PaymentSdkOutcome.LAUNCH_FAILURE,
                    errorCode = PaymentSdkErrorCode.INVALID_PARAMETERS,
                )
            )
        }

        val adapter = adaptersByMethod[request.paymentMethod]
            ?: return PaymentSdkLaunchResult.Rejected(
                PaymentSdkResult(
                    paymentMethod = request.paymentMethod,
                    outcome = PaymentSdkOutcome.UNSUPPORTED_METHOD,
                    errorCode = PaymentSdkErrorCode.UNSUPPORTED_METHOD,
                )
            )

        // An adapter that throws from accepts counts as refusing the request.
        val acceptsRequest = runCatching { adapter.accepts(request) }.getOrDefault(false)
        if (!acceptsRequest) {
            return PaymentSdkLaunchResult.Rejected(
                PaymentSdkResult(
                    paymentMethod = request.paymentMethod,
                    outcome = PaymentSdkOutcome.LAUNCH_FAILURE,
                    errorCode = PaymentSdkErrorCode.INVALID_PARAMETERS,
                )
            )
        }

        val session = ActiveSession(
            handle = PaymentSdkSessionHandle(UUID.randomUUID().toString()),
            paymentMethod = request.paymentMethod,
            adapter = adapter,
            callback = callback,
        )
        // The second check and the claim happen in one locked block, so two concurrent launches
        // cannot both become active.
        synchronized(sessionLock) {
            if (activeSession != null) {
                return PaymentSdkLaunchResult.Rejected(
                    PaymentSdkResult(
                        paymentMethod = request.paymentMethod,
                        outcome = PaymentSdkOutcome.BUSY,
                        errorCode = PaymentSdkErrorCode.SESSION_BUSY,
                    )
                )
            }
            activeSession = session
        }

        // The adapter runs asynchronously; both its reported result and any thrown exception end
        // in complete.
        workScope.launch {
            try {
                adapter.launch(request) { result ->
                    complete(session, result)
                }
            } catch (_: Throwable) {
                complete(
                    session,
                    PaymentSdkResult(
                        paymentMethod = request.paymentMethod,
                        outcome = PaymentSdkOutcome.LAUNCH_FAILURE,
                        errorCode = PaymentSdkErrorCode.SDK_INVOCATION_FAILED,
                    ),
                )
            }
        }

        // Returned before the adapter finishes; the outcome arrives later through the callback,
        // tagged with this handle.
        return PaymentSdkLaunchResult.Accepted(handle = session.handle)
    }

    override fun handle(event: PaymentEvent): Boolean {
        val session = synchronized(sessionLock) { activeSession } ?: return false
        val canHandle = runCatching { session.adapter.canHandle(event) }.getOrDefault(false)
        if (!canHandle) {
            return false
        }

        synchronized(sessionLock) {
            // The session may have completed or been reconciled since it was read, and then the
            // event is left unhandled.
            if (activeSession !== session) {
                return false
            }
            return try {
                session.adapter.handle(event) { result ->
                    complete(session, result)
                }
            } catch (_: Throwable) {
                complete(
                    session,
                    PaymentSdkResult(
                        paymentMethod = session.paymentMethod,
                        outcome = PaymentSdkOutcome.LAUNCH_FAILURE,
                        errorCode = PaymentSdkErrorCode.SDK_INVOCATION_FAILED,
                    )
                )
                // A throwing adapter still counts as having handled the event, since the session
                // is closed with a failure result.
                true
            }
        }
    }

    override fun reconcile(handle: PaymentSdkSessionHandle): PaymentSdkReconcileResult {
        synchronized(sessionLock) {
            // A matching handle clears the session without calling its callback, and a later
            // result for it fails the identity check in complete. No session, or another session's
            // handle, gives STALE.
            return when (activeSession?.handle) {
                null -> PaymentSdkReconcileResult.STALE
                handle -> {
                    activeSession = null
                    PaymentSdkReconcileResult.WON
                }
                else -> PaymentSdkReconcileResult.STALE
            }
        }
    }

    private fun complete(session: ActiveSession, result: PaymentSdkResult) {
        // Identity decides whether this session is still active, so repeated or late results
        // become no-ops.
        val callback = synchronized(sessionLock) {
            if (activeSession !== session) {
                return
            }
            activeSession = null
            session.callback
        }

        // Dispatch happens outside the lock, and the method is overwritten with the session's so
        // the callback sees the requested method.
        dispatch(
            callback = callback,
            result = PaymentSdkCallbackResult(
                handle = session.handle,
                result = result.copy(paymentMethod = session.paymentMethod),
            ),
        )
    }

    private fun dispatch(callback: PaymentSdkCallback, result: PaymentSdkCallbackResult) {
        workScope.launch(callbackDispatcher) {
            callback.onResult(result)
        }
    }

    private data class ActiveSession(
        val handle: PaymentSdkSessionHandle,
        val paymentMethod: PaymentMethod,
        val adapter: PaymentSdkAdapter,
        val callback: PaymentSdkCallback,
    )
}
