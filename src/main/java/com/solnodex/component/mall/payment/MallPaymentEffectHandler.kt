package com.solnodex.component.mall.payment

import android.app.Activity
import com.solnodex.component.mall.checkout.MallCheckoutPaymentEffect
import com.solnodex.component.mall.checkout.MallCheckoutPaymentIntent
import com.solnodex.component.mall.checkout.MallCheckoutPaymentLauncher
import com.solnodex.component.mall.checkout.MallCheckoutPaymentOrchestratorViewModel
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.RouteRegistry
import com.solnodex.symphony.route.core.DynaRouteResult

/**
 * The payment effects of every mall page that pays (product detail checkout, order detail, order
 * list): the SDK launch and reconcile and the result route are reported back to [paymentViewModel].
 * The page adds what it does with the result route's outcome and how it shows a payment message.
 */
class MallPaymentEffectHandler(
    private val activity: Activity,
    private val paymentViewModel: MallCheckoutPaymentOrchestratorViewModel,
    private val paymentLauncher: MallCheckoutPaymentLauncher,
    private val onRouteResult: (MallCheckoutPaymentEffect.OpenPaymentResult, DynaRouteResult) -> Unit = { _, _ -> },
    private val onMessage: (MallCheckoutPaymentEffect.ShowMessage) -> Unit,
) {
    fun handle(effect: MallCheckoutPaymentEffect) {
        when (effect) {
            is MallCheckoutPaymentEffect.LaunchSdk -> paymentLauncher.launch(
                effect = effect,
                platformContext = AndroidPaymentPlatformContext(activity),
                onLaunchResult = { result ->
                    paymentViewModel.dispatch(
                        when (result) {
                            is PaymentSdkLaunchResult.Accepted -> MallCheckoutPaymentIntent.SdkLaunchAccepted(effect.launchId, result.handle)
                            is PaymentSdkLaunchResult.Rejected -> MallCheckoutPaymentIntent.SdkLaunchRejected(effect.launchId, result.result)
                        },
                    )
                },
                onResult = { launchId, handle, result ->
                    paymentViewModel.dispatch(MallCheckoutPaymentIntent.SdkFinished(launchId, handle, result))
                },
            )
            is MallCheckoutPaymentEffect.ReconcileSdk -> paymentViewModel.dispatch(
                MallCheckoutPaymentIntent.SdkReconciled(effect.launchId, effect.handle, paymentLauncher.reconcile(effect.handle)),
            )
            is MallCheckoutPaymentEffect.OpenPaymentResult -> {
                // Params typed by the route registry are preferred; the raw params are converted
                // when the registry has none for this path.
                val bundle = RouteRegistry.toTypedBundle(effect.route.path, effect.route.params)
                    ?: effect.route.params.toTypedBundle()
                val result = DynaRouter.navigationResult(activity, effect.route.path, bundle)
                // The route result is reported for every outcome, keyed by attemptId.
                paymentViewModel.dispatch(MallCheckoutPaymentIntent.RouteResult(effect.attemptId, result))
                onRouteResult(effect, result)
            }
            is MallCheckoutPaymentEffect.ShowMessage -> onMessage(effect)
        }
    }
}
