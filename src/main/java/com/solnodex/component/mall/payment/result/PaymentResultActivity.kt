/*
 * Hosts the payment result screen. TheRouter injects the route arguments, which become a route
 * input that seeds the view model. The Compose screen renders the view model's state. This
 * activity turns the view model's one-off effects into toasts, navigation or a returned result.
 * Pause and resume are forwarded as Hidden and Visible intents. Every exit path goes through the
 * overridden finish, which clears the pending payment record when a route input exists.
 */
package com.solnodex.component.mall.payment.result

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.checkout.MallPendingPaymentStoreProvider
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.payment.result.data.PaymentResultRepositoryProvider
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.RouteRegistry
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import com.therouter.TheRouter
import com.therouter.router.Autowired

/**
 * Source name passed to the order detail route when that route is opened from this screen.
 */
private const val ORDER_DETAIL_SOURCE_PAYMENT_RESULT = "payment_result"

class PaymentResultActivity : BaseComposeActivity() {
    /**
     * Filled from route extras by TheRouter.inject in onCreate, then combined into routeInput.
     */
    @JvmField @Autowired var orderNo: String? = null
    @JvmField @Autowired var paymentNo: String? = null
    @JvmField @Autowired var productId: String? = null

    /**
     * The view model is created lazily on first access, so the factory reads routeInput at that
     * moment. The success callback tells the mall service that the order changed because payment
     * succeeded.
     */
    private val viewModel: PaymentResultViewModel by viewModels {
        PaymentResultViewModel.Factory(
            input = routeInput,
            queryRepository = PaymentResultRepositoryProvider.queryRepository,
            faqRepository = PaymentResultRepositoryProvider.faqRepository,
            onPaymentSucceeded = { orderNo ->
                MallServiceImpl.getInstance()
                    .notifyOrderChanged(orderNo, IMallService.OrderMutationCause.PAYMENT_SUCCEEDED)
            }
        )
    }
    /**
     * Null until onCreate assigns it. While it is null, finish skips clearing the pending payment.
     */
    private var routeInput: PaymentResultRouteInput? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run first so the three fields hold route values before routeInput is
        // derived. Both steps happen before super.onCreate so the lazily created view model sees
        // the input.
        TheRouter.inject(this)
        routeInput = paymentResultRouteInput(orderNo, paymentNo, productId)
        super.onCreate(savedInstanceState)
    }

    @Composable
    override fun ComposeContent() {
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on the view model, so effects are collected once and collection restarts only if
        // that instance changes.
        LaunchedEffect(viewModel) {
            viewModel.effects.collect(::handleEffect)
        }
        PaymentResultScreen(
            state = uiState,
            onIntent = viewModel::dispatch
        )
    }

    override fun finish() {
        // Drop the pending payment record for this route before leaving
        routeInput?.let { input ->
            MallPendingPaymentStoreProvider.store.clearPayment(
                orderNo = input.orderNo,
                paymentNo = input.paymentNo,
                productId = input.productId
            )
        }
        super.finish()
    }

    override fun onPause() {
        // Hidden is sent before super.onPause and Visible after super.onResume.
        viewModel.dispatch(PaymentResultIntent.Hidden)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.dispatch(PaymentResultIntent.Visible)
    }

    override fun initData() {
    }

    /**
     * Maps each effect to one UI action. Every branch except ShowMessage ends the activity, unless
     * no order detail request can be built.
     */
    private fun handleEffect(effect: PaymentResultEffect) {
        when (effect) {
            is PaymentResultEffect.ShowMessage -> DynaToast.show(effect.message)
            is PaymentResultEffect.ReturnProduct -> returnToProduct(effect.productId)
            is PaymentResultEffect.ViewOrder -> openOrderDetail(
                orderNo = effect.orderNo
            )
            is PaymentResultEffect.ExitNoResult -> {
                // Reports the exit to the caller as RESULT_OK. For order A1, the extras are
                // paymentResultAction=exitNoResult and orderNo=A1.
                finishWithHostAction(
                    action = "exitNoResult",
                    valueKey = "orderNo",
                    value = effect.orderNo
                )
            }
            // Finishes without setting a result, so the caller gets RESULT_CANCELED.
            PaymentResultEffect.FinishInvalidRoute -> finish()
        }
    }

    private fun openOrderDetail(orderNo: String, sourceName: String = ORDER_DETAIL_SOURCE_PAYMENT_RESULT) {
        // If no request can be built, nothing is opened and this screen stays open.
        val request = MallOrderDetailRoute.request(
            orderNo = orderNo,
            sourceName = sourceName
        ) ?: return
        // Prefers the registry's typed bundle for the path. When the registry returns null, it
        // falls back to converting the raw params.
        val bundle = RouteRegistry.toTypedBundle(request.path, request.params) ?: request.params.toTypedBundle()
        DynaRouter.navigation(this, request.path, bundle)
        // Finishing after navigation removes this screen from the back stack.
        finish()
    }

    private fun returnToProduct(productId: String) {
        // Reopen the product page only when nothing is left beneath this screen
        if (isTaskRoot) {
            val request = MallProductDetailRoute.request(productId = productId)
            val bundle = RouteRegistry.toTypedBundle(request.path, request.params) ?: request.params.toTypedBundle()
            DynaRouter.navigation(this, request.path, bundle)
        }
        // Runs whether or not the product page was reopened, so the caller always receives a
        // returnProduct result with the product id.
        finishWithHostAction(
            action = "returnProduct",
            valueKey = "productId",
            value = productId
        )
    }

    private fun finishWithHostAction(
        action: String,
        valueKey: String,
        value: String
    ) {
        // The action names what happened and valueKey carries its subject. The finish that follows
        // also clears the pending payment record.
        setResult(
            RESULT_OK,
            Intent().putExtra("paymentResultAction", action)
                .putExtra(valueKey, value)
        )
        finish()
    }

}
