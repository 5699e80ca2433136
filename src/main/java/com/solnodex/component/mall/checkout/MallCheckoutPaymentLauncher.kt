/*
 * Starts a payment SDK session for a LaunchSdk effect and relays the SDK's final callback to the
 * caller, but only when that callback belongs to the session the launch accepted. The SDK's
 * callback may run before launch() returns, so the launch result and any early callback are
 * exchanged under one lock. An early callback is buffered and then delivered once the accepted
 * handle is known. reconcile delegates straight to the tool.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.PaymentSdkCallbackResult
import com.solnodex.component.mall.payment.PaymentSdkLaunchResult
import com.solnodex.component.mall.payment.PaymentSdkReconcileResult
import com.solnodex.component.mall.payment.PaymentSdkRequest
import com.solnodex.component.mall.payment.PaymentSdkResult
import com.solnodex.component.mall.payment.PaymentSdkSessionHandle
import com.solnodex.component.mall.payment.PaymentSdkTool
import com.solnodex.component.mall.payment.PlatformContext

class MallCheckoutPaymentLauncher(
    private val paymentSdkTool: PaymentSdkTool,
) {
    fun launch(
        effect: MallCheckoutPaymentEffect.LaunchSdk,
        platformContext: PlatformContext,
        onLaunchResult: (PaymentSdkLaunchResult) -> Unit,
        onResult: (launchId: Long, handle: PaymentSdkSessionHandle, result: PaymentSdkResult) -> Unit,
    ) {
        // Guards launchResult and bufferedCallback, which the SDK callback and the rest of this
        // method both read and write.
        val lock = Any()
        var launchResult: PaymentSdkLaunchResult? = null
        var bufferedCallback: PaymentSdkCallbackResult? = null

        val launchResultFromTool =
            paymentSdkTool.launch(
                PaymentSdkRequest(
                    paymentMethod = effect.paymentMethod,
                    parameters = effect.parameters,
                    platformContext = platformContext,
                ),
            ) { result ->
                // A callback that arrives before launch() has returned is buffered until the launch result is known.
                val matchesLaunch =
                    synchronized(lock) {
                        val pendingLaunchResult = launchResult
                        // The launch result is not known yet, so the callback is kept for the code
                        // after launch() returns; if several arrive early, only the last one is
                        // kept, and nothing is reported here.
                        if (pendingLaunchResult == null) {
                            bufferedCallback = result
                            false
                        } else {
                            // A rejected launch, or a callback whose handle differs from the
                            // accepted one, is dropped.
                            val acceptedLaunchResult = pendingLaunchResult as? PaymentSdkLaunchResult.Accepted
                            acceptedLaunchResult != null &&
                                acceptedLaunchResult.handle == result.handle
                        }
                    }
                if (matchesLaunch) {
                    onResult(effect.launchId, result.handle, result.result)
                }
            }

        // onLaunchResult runs before any buffered callback is delivered, so the caller sees the
        // acceptance before the finish result.
        onLaunchResult(launchResultFromTool)
        val pendingCallback =
            synchronized(lock) {
                // Publishing the launch result and taking the buffer inside one lock means each
                // callback is handled exactly once: either buffered and flushed below, or matched
                // directly inside the callback.
                launchResult = launchResultFromTool
                val buffered = bufferedCallback
                bufferedCallback = null
                buffered
            }

        val acceptedLaunchResult = launchResultFromTool as? PaymentSdkLaunchResult.Accepted
        if (acceptedLaunchResult != null && pendingCallback != null && pendingCallback.handle == acceptedLaunchResult.handle) {
            onResult(
                effect.launchId,
                pendingCallback.handle,
                pendingCallback.result,
            )
        }
    }

    fun reconcile(
        handle: PaymentSdkSessionHandle,
    ): PaymentSdkReconcileResult = paymentSdkTool.reconcile(handle)
}
