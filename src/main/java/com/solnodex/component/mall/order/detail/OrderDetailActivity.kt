/*
 * Hosts the order detail screen. Route arguments are resolved in onCreate before super.onCreate,
 * so the OrderDetailViewModel factory can read them. Compose renders that view model's state and
 * sends user intents back to it. One-shot effects from it and from a payment orchestrator view
 * model are collected only while the activity is STARTED. Lifecycle callbacks drive the payment
 * flow: onResume reports a return from a payment result page or a plain return, and onStop reports
 * leaving the screen. A saved flag survives recreation. Confirmation fields in state open dialogs
 * whose buttons dispatch back, and H5 results or mall events trigger reloads.
 */
package com.solnodex.component.mall.order.detail

import android.os.Bundle
import com.solnodex.component.mall.checkout.MallCheckoutPaymentMessage
import com.solnodex.component.mall.impl.R
import com.solnodex.symphony.route.codec.RouteParamCodec
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.core.RouteParams
import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.common.ui.R as UiR
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.component.mall.api.IMallOrderHostApi
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.checkout.MallCheckoutPaymentIntent
import com.solnodex.component.mall.checkout.MallCheckoutPaymentLauncher
import com.solnodex.component.mall.checkout.MallCheckoutPaymentOrchestratorViewModel
import com.solnodex.component.mall.checkout.MallPaymentEntry
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.payment.MallPaymentEffectHandler
import com.solnodex.component.mall.payment.PaymentSdkToolFactory
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.core.DynaRouteResult
import com.therouter.TheRouter
import com.therouter.router.Autowired
import kotlinx.coroutines.launch

/**
 * Each key prefers the value TheRouter injected and falls back to the raw extras. For example, an
 * injected orderNo of null with extras "orderNo"="A1" yields "A1". Checking the values is left to
 * MallOrderDetailRoute.parse.
 */
internal fun orderDetailRouteArguments(
    injectedOrderNo: String?,
    injectedRole: String?,
    injectedSource: String?,
    extras: Bundle?
): MallOrderDetailRoute.Params {
    val params = RouteParamCodec.fromBundle(extras)
    return MallOrderDetailRoute.parse(
        RouteParams.of(
            "orderNo" to (injectedOrderNo ?: params.getString("orderNo")),
            "role" to (injectedRole ?: params.getString("role")),
            "source" to (injectedSource ?: params.getString("source"))
        )
    )
}

/**
 * The when has no else branch, so adding a MallCheckoutPaymentMessage entry stops this from
 * compiling until the entry is mapped to a string here.
 */
internal fun MallCheckoutPaymentMessage.orderDetailStringResource(): Int = when (this) {
    MallCheckoutPaymentMessage.NETWORK_UNAVAILABLE -> R.string.component_mall_order_continue_payment_network_unavailable
    MallCheckoutPaymentMessage.ORDER_CLOSED -> R.string.component_mall_order_continue_payment_order_closed
}

class OrderDetailActivity : BaseComposeActivity() {

    /**
     * TheRouter.inject fills this in onCreate. It stays null when the route lacks the key, and
     * then the extras are read instead.
     */
    @Autowired(name = "orderNo") @JvmField var orderNo: String? = null
    @Autowired(name = "role") @JvmField var role: String? = null
    @Autowired(name = "source") @JvmField var source: String? = null
    /**
     * Assigned in onCreate before super.onCreate. The viewModel factory reads it, so touching
     * viewModel earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var routeInput: MallOrderDetailRoute.Params

    /**
     * Set when the payment handler reports a Consumed route result. onResume reads it once to send
     * PaymentResultReturned instead of AppReturned. It is written to and read from the instance
     * state, so recreation keeps it.
     */
    private var paymentResultOpened: Boolean = false

    /**
     * The factory runs only when no instance exists in the ViewModelStore, so a configuration
     * change keeps the existing repository and state.
     */
    private val viewModel: OrderDetailViewModel by viewModels {
        val repository = RemoteOrderDetailRepository()
        OrderDetailViewModel.Factory(routeInput, repository)
    }

    private val paymentViewModel: MallCheckoutPaymentOrchestratorViewModel by viewModels {
        MallCheckoutPaymentOrchestratorViewModel.Factory(
            MallRepositoryProvider.checkoutPaymentRepository,
            MallPaymentEntry.ORDER_DETAIL,
        )
    }

    /**
     * Created lazily, so the payment SDK tool is built only when the payment effect handler first
     * needs it.
     */
    private val paymentLauncher: MallCheckoutPaymentLauncher by lazy {
        MallCheckoutPaymentLauncher(PaymentSdkToolFactory.create())
    }

    override val navigationBarColor: Int = UiR.color.dyna_surface_bg

    /**
     * Nothing loads here; loading follows the Visible or Retry intent sent from onResume.
     */
    override fun initData() = Unit

    @Composable
    override fun ComposeContent() {
        val state = viewModel.uiState.collectAsStateWithLifecycle()
        // The LaunchedEffect is keyed on the confirmation, so recomposing with an equal value does
        // not reopen the dialog, while a new value shows it again.
        state.value.cancelConfirmation?.let { confirmation ->
            androidx.compose.runtime.LaunchedEffect(confirmation) { showCancelDialog(confirmation) }
        }
        // The delete confirmation value serves only as the effect key; showDeleteDialog takes no
        // data from it.
        state.value.deleteConfirmation?.let {
            androidx.compose.runtime.LaunchedEffect(it) { showDeleteDialog() }
        }
        OrderDetailScreen(
            state = state.value,
            onIntent = viewModel::dispatch,
            onBack = ::finish,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first so the @Autowired fields hold route values before
        // orderDetailRouteArguments reads them.
        TheRouter.inject(this)
        routeInput = orderDetailRouteArguments(orderNo, role, source, intent.extras)
        super.onCreate(savedInstanceState)
        // A fresh start has no bundle, which gives false.
        paymentResultOpened = savedInstanceState?.getBoolean(KEY_PAYMENT_RESULT_OPENED) == true
        // repeatOnLifecycle starts the three collectors on each STARTED and cancels them below it,
        // so effects and mall events are not handled while the activity is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.effects.collect { handleOrderDetailEffect(it) } }
                launch { paymentViewModel.effects.collect(paymentEffects::handle) }
                launch {
                    // Every OrderChanged event is forwarded with its own orderNo, whichever order
                    // it names.
                    MallServiceImpl.getInstance().observeEvents().collect { event ->
                        if (event is IMallService.MallEvent.OrderChanged) {
                            viewModel.dispatch(OrderDetailIntent.OrderChanged(event.orderNo))
                        }
                    }
                }
            }
        }
    }

    /**
     * The when branches yield different types, so the when stands as a statement.
     */
    private fun handleOrderDetailEffect(effect: OrderDetailEffect) {
        // ContinuePayment hands the order context and channel to the payment orchestrator. Its
        // reactions come back through paymentEffects, not through this method.
        when (effect) {
        OrderDetailEffect.FeatureUnavailable -> DynaToast.show(getString(R.string.component_mall_order_feature_unavailable))
        is OrderDetailEffect.ShowMessage -> DynaToast.show(effect.message)
        is OrderDetailEffect.ContinuePayment -> paymentViewModel.dispatch(
            MallCheckoutPaymentIntent.Continue(effect.orderContext, effect.channel),
        )
        is OrderDetailEffect.OpenActionUri -> DynaRouter.navigationUri(this, effect.uri)
        OrderDetailEffect.CloseAfterDelete -> finish()
        is OrderDetailEffect.OpenH5Url -> {
            // The event is emitted before the open attempt, so observers see the request even when
            // no host API is registered.
            MallServiceImpl.getInstance().emitEvent(
                IMallService.MallEvent.OrderH5Requested(effect.url, source),
            )
            // launched is true only if an IMallOrderHostApi is registered and its openH5 returns
            // true. Otherwise a toast is shown. A missing orderNo is passed as "". The request
            // code links the page's result to onActivityResult.
            val launched = TheRouter.get(IMallOrderHostApi::class.java)?.openH5(
                context = this,
                url = effect.url,
                orderNo = routeInput.orderNo ?: "",
                requestCode = REQUEST_SHIPPING_H5,
            ) == true
            if (!launched) {
                DynaToast.show(getString(R.string.component_mall_order_h5_unavailable))
            }
        }
    }
    }

    private val paymentEffects by lazy {
        // onRouteResult sets paymentResultOpened only for a Consumed result. The trailing lambda
        // prefers a localized string for a known kind, falls back to effect.message, then tells
        // the view model PaymentFailed.
        MallPaymentEffectHandler(
            this, paymentViewModel, paymentLauncher,
            onRouteResult = { _, result -> if (result is DynaRouteResult.Consumed) paymentResultOpened = true },
        ) { effect ->
            val message = effect.kind?.let { getString(it.orderDetailStringResource()) }
                ?: effect.message
            DynaToast.show(message)
            viewModel.dispatch(OrderDetailIntent.PaymentFailed)
        }
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the H5 page reloads the order; a cancelled result leaves the
        // state as it is.
        if (requestCode == REQUEST_SHIPPING_H5 && resultCode == Activity.RESULT_OK) {
            viewModel.dispatch(OrderDetailIntent.OrderChanged(routeInput.orderNo.orEmpty()))
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before dispatching, so a single payment result return is reported
        // only once.
        if (paymentResultOpened) {
            paymentResultOpened = false
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.PaymentResultReturned)
        } else {
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.AppReturned)
        }
        // A valid route asks the view model to treat the screen as visible; an invalid one sends
        // Retry on every resume.
        viewModel.dispatch(
            if (routeInput.isValid) OrderDetailIntent.Visible else OrderDetailIntent.Retry,
        )
    }

    override fun onPause() {
        // Hidden is dispatched before super.onPause, so the view model learns of it while the
        // activity is still resumed.
        viewModel.dispatch(OrderDetailIntent.Hidden)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_PAYMENT_RESULT_OPENED, paymentResultOpened)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // A configuration change such as rotation is not reported; only a real stop tells the
        // orchestrator that an external transition happened.
        if (!isChangingConfigurations) {
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.ExternalTransitionObserved)
        }
        super.onStop()
    }

    private fun showCancelDialog(confirmation: OrderOperationButton) {
        // Any fragment under the "DynaDialog" tag is removed synchronously first.
        // commitNowAllowingStateLoss allows this even after state has been saved.
        supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        // The CLOSE_ORDER code gets close wording and every other code gets cancel wording. Both
        // dialogs dispatch CancelConfirmed or CancelDismissed.
        val config = if (confirmation.code == OrderDetailOperationCodes.CLOSE_ORDER) {
            DynaDialogConfig(
                title = getString(R.string.component_mall_order_close_title),
                content = getString(R.string.component_mall_order_close_content),
                confirmButton = ButtonConfig(getString(R.string.component_mall_order_close_confirm)),
                cancelButton = ButtonConfig(getString(R.string.component_mall_order_cancel)),
            )
        } else {
            DynaDialogConfig(
                title = getString(R.string.component_mall_order_cancel_title),
                content = getString(R.string.component_mall_order_cancel_content),
                confirmButton = ButtonConfig(getString(R.string.component_mall_order_cancel_confirm)),
                cancelButton = ButtonConfig(getString(R.string.component_mall_order_cancel_dismiss)),
            )
        }
        DynaDialog.show(
            fragmentManager = supportFragmentManager,
            config = config,
            onConfirm = { -> viewModel.dispatch(OrderDetailIntent.CancelConfirmed) },
            onCancel = { viewModel.dispatch(OrderDetailIntent.CancelDismissed) },
        )
    }

    /**
     * Clears any dialog under the same tag first, then offers delete. Confirming dispatches
     * DeleteConfirmed and dismissing dispatches DeleteDismissed.
     */
    private fun showDeleteDialog() {
        supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        DynaDialog.show(
            fragmentManager = supportFragmentManager,
            config = DynaDialogConfig(
                title = getString(R.string.component_mall_order_delete_title),
                content = getString(R.string.component_mall_order_delete_content),
                confirmButton = ButtonConfig(getString(R.string.component_mall_order_delete_confirm)),
                cancelButton = ButtonConfig(getString(R.string.component_mall_order_cancel)),
            ),
            onConfirm = { -> viewModel.dispatch(OrderDetailIntent.DeleteConfirmed) },
            onCancel = { viewModel.dispatch(OrderDetailIntent.DeleteDismissed) },
        )
    }

    private companion object {
        const val DYNA_DIALOG_TAG = "DynaDialog"
        const val KEY_PAYMENT_RESULT_OPENED = "mall_order_detail_payment_result_opened"
        /**
         * Matched in onActivityResult to recognize the result of the H5 page opened from
         * OpenH5Url.
         */
        const val REQUEST_SHIPPING_H5 = 4306
    }
}
