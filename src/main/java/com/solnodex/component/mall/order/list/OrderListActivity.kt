/*
 * Hosts the Compose order list for a role and starting tab taken from router parameters, and links
 * that list to a checkout payment flow. onCreate resolves the role before super.onCreate; the list
 * view model's factory reads the lateinit orderRole and selectedTab, so it must not be reached
 * until they are set. An unknown role shows a toast, and initLayout then finishes the activity.
 * List effects become toasts, detail routes, H5 pages, confirmation dialogs and payment starts,
 * while payment effects go through MallPaymentEffectHandler. onResume and onStop report returns
 * and external transitions to the payment view model.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.checkout.MallCheckoutPaymentMessage
import com.solnodex.component.mall.impl.R
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.component.mall.api.IMallOrderHostApi
import com.solnodex.component.mall.api.IMallService.MallEvent
import com.solnodex.component.mall.api.IMallService.OrderRole
import com.solnodex.component.mall.api.IMallService.OrderTab
import com.solnodex.component.mall.checkout.MallCheckoutPaymentIntent
import com.solnodex.component.mall.checkout.MallCheckoutPaymentLauncher
import com.solnodex.component.mall.checkout.MallCheckoutPaymentOrchestratorViewModel
import com.solnodex.component.mall.checkout.MallPaymentEntry
import com.solnodex.component.mall.checkout.locksCheckoutInteraction
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.order.list.data.OrderListRepositoryProvider
import com.solnodex.component.mall.payment.MallPaymentEffectHandler
import com.solnodex.component.mall.payment.PaymentSdkToolFactory
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.core.DynaRouteResult
import com.therouter.TheRouter
import com.therouter.router.Autowired
import kotlinx.coroutines.launch

/**
 * The when is exhaustive over the enum, so adding a MallCheckoutPaymentMessage value requires
 * adding a string branch here.
 */
fun MallCheckoutPaymentMessage.orderListStringResource(): Int = when (this) {
    MallCheckoutPaymentMessage.NETWORK_UNAVAILABLE -> R.string.component_mall_order_continue_payment_network_unavailable
    MallCheckoutPaymentMessage.ORDER_CLOSED -> R.string.component_mall_order_continue_payment_order_closed
}

/**
 * Maps every list message to its toast text; like the function above, a new enum value needs its
 * own branch.
 */
private fun OrderListMessage.stringResource(): Int = when (this) {
    OrderListMessage.ACTION_FAILED -> R.string.component_mall_order_action_failed
    OrderListMessage.ORDER_STATUS_CHANGED -> R.string.component_mall_order_status_changed
    OrderListMessage.CONTINUE_PAYMENT_UNAVAILABLE -> R.string.component_mall_order_continue_payment_unavailable
    OrderListMessage.H5_UNAVAILABLE -> R.string.component_mall_order_h5_unavailable
    OrderListMessage.FEATURE_UNAVAILABLE -> R.string.component_mall_order_feature_unavailable
}

internal class OrderListActivity : BaseComposeActivity() {
    /**
     * TheRouter.inject fills these three fields; a null or unrecognised role makes the route
     * invalid, and source is only forwarded with the H5 event.
     */
    @JvmField @Autowired(name = MallRouteContract.ParamOrderRole) var role: String? = null
    @JvmField @Autowired(name = MallRouteContract.ParamInitialTab) var initialTab: String? = null
    @JvmField @Autowired(name = MallRouteContract.ParamSource) var source: String? = null

    /**
     * Stays false unless onCreate resolves a role; onResume, onStop, initLayout and the collectors
     * all check it before touching the lateinit fields or view models.
     */
    private var routeValid = false
    private lateinit var orderRole: OrderRole
    private lateinit var selectedTab: OrderTab
    /**
     * Set when the payment result page is opened, kept across recreation through the saved state,
     * and cleared by the next onResume.
     */
    private var paymentResultOpened = false
    private val viewModel by viewModels<OrderListViewModel> {
        OrderListViewModel.Factory(orderRole, selectedTab, OrderListRepositoryProvider.getRepository())
    }

    /**
     * Payment view model tagged with the ORDER_LIST entry; unlike the list view model, its factory
     * needs no route data.
     */
    private val paymentViewModel by viewModels<MallCheckoutPaymentOrchestratorViewModel> {
        MallCheckoutPaymentOrchestratorViewModel.Factory(MallRepositoryProvider.checkoutPaymentRepository, MallPaymentEntry.ORDER_LIST)
    }

    private val paymentLauncher by lazy { MallCheckoutPaymentLauncher(PaymentSdkToolFactory.create()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before role and initialTab are read, or both would still be null.
        TheRouter.inject(this)
        // For example, a role value that fromRouteValue does not recognise returns null, so
        // routeValid stays false and orderRole is never assigned.
        OrderRole.fromRouteValue(role)?.also { resolvedRole ->
            routeValid = true
            orderRole = resolvedRole
            // A missing or unknown tab value falls back to OrderTab.ALL.
            selectedTab = OrderTab.fromRouteValue(initialTab) ?: OrderTab.ALL
        }
        super.onCreate(savedInstanceState)
        // A null bundle, meaning a fresh start, gives false.
        paymentResultOpened = savedInstanceState?.getBoolean(KEY_PAYMENT_RESULT_OPENED) == true
        if (!routeValid) DynaToast.show(getString(R.string.component_mall_order_load_failed))
        if (routeValid) {
            lifecycleScope.launch {
                // Both collectors run only while the activity is started and restart on each
                // start, so payment effects and mall events arriving while it is stopped are not
                // handled here.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch { paymentViewModel.effects.collect(paymentEffects::handle) }
                    launch {
                        // Only OrderChanged events are forwarded, carrying their orderNo; all
                        // other mall events are ignored.
                        MallServiceImpl.getInstance().observeEvents().collect { event ->
                            if (event is MallEvent.OrderChanged) viewModel.dispatch(OrderListIntent.OrderChanged(event.orderNo))
                        }
                    }
                }
            }
        }
    }

    override fun initData() = Unit

    override fun onResume() {
        super.onResume()
        if (!routeValid) return
        // After a consumed result route, the first resume sends PaymentResultReturned once and
        // resets the flag; any other resume sends AppReturned.
        if (paymentResultOpened) {
            paymentResultOpened = false
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.PaymentResultReturned)
        } else {
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.AppReturned)
        }
        // The list is told it is visible on every resume, after the payment intent.
        viewModel.dispatch(OrderListIntent.Visible)
    }

    override fun onStop() {
        // Skipped during configuration changes, so a rotation is not reported as leaving for an
        // external screen.
        if (routeValid && !isChangingConfigurations) {
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.ExternalTransitionObserved)
        }
        super.onStop()
    }

    /**
     * Created on first use by the effect collector. onRouteResult acts only on Consumed results.
     * The trailing lambda shows the effect's kind mapped through orderListStringResource, falls
     * back to effect.message when kind is null, and then dispatches PaymentFailed.
     */
    private val paymentEffects by lazy {
        MallPaymentEffectHandler(
            this, paymentViewModel, paymentLauncher,
            onRouteResult = { effect, result ->
                if (result is DynaRouteResult.Consumed) {
                    // Without an orderNo parameter, the list gets no PaymentResultOpened, but the
                    // flag below is still set.
                    effect.route.params.getString("orderNo")?.let { viewModel.dispatch(OrderListIntent.PaymentResultOpened(it)) }
                    // onResume reports the return from the result page instead
                    // of a plain app return.
                    paymentResultOpened = true
                }
            },
        ) { effect ->
            DynaToast.show(effect.kind?.let { getString(it.orderListStringResource()) } ?: effect.message)
            viewModel.dispatch(OrderListIntent.PaymentFailed)
        }
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on the view model, so one effect collector lives for as long as this composition
        // does.
        LaunchedEffect(viewModel) { viewModel.effects.collect(::handleEffect) }
        state.confirmation?.let { confirmation ->
            LaunchedEffect(confirmation) {
                showActionConfirmationDialog(confirmation)
            }
        }
        OrderListScreen(state, viewModel::dispatch)
    }

    override fun initLayout() {
        // An invalid route finishes here and skips setting up the layout.
        if (!routeValid) finish() else super.initLayout()
    }

    private fun handleEffect(effect: OrderListEffect) {
        when (effect) {
            is OrderListEffect.ShowMessage -> DynaToast.show(getString(effect.message.stringResource()))
            is OrderListEffect.ProduceOrderDetailRoute -> MallServiceImpl.getInstance().openOrderDetail(this, effect.route).also { result ->
                if (!result.success) {
                    DynaToast.show(getString(R.string.component_mall_order_detail_unavailable))
                    return
                }
                effect.route.params.getString("orderNo")
                    ?.also { viewModel.dispatch(OrderListIntent.ChildOpened(it)) }
            }
            is OrderListEffect.OpenActionUri -> DynaRouter.navigationUri(this, effect.uri)
            is OrderListEffect.ProduceH5Url -> {
                // The event is emitted before the open attempt, even if the H5 page then fails to
                // open.
                MallServiceImpl.getInstance().emitEvent(MallEvent.OrderH5Requested(effect.url, source))
                // A missing host API gives null, which compares as not opened, the same as openH5
                // returning false.
                val opened = TheRouter.get(IMallOrderHostApi::class.java)
                    ?.openH5(this, effect.url, effect.orderNo) == true
                if (opened) {
                    viewModel.dispatch(OrderListIntent.ChildOpened(effect.orderNo))
                } else {
                    DynaToast.show(getString(R.string.component_mall_order_h5_unavailable))
                }
            }
            is OrderListEffect.ContinuePayment -> {
                // Ignored while the current payment phase locks checkout interaction.
                if (!paymentViewModel.phase.value.locksCheckoutInteraction) {
                    // The list learns which order is being paid before the payment flow starts.
                    viewModel.dispatch(OrderListIntent.PaymentStarted(effect.orderContext.orderNo))
                    paymentViewModel.dispatch(MallCheckoutPaymentIntent.Continue(effect.orderContext, effect.channel))
                }
            }
        }
    }

    private fun showActionConfirmationDialog(confirmation: OrderConfirmation) {
        // Removes any dialog still under the shared tag, committing now so it is gone before the
        // new dialog is shown.
        supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG)?.let { existing ->
            supportFragmentManager
                .beginTransaction()
                .remove(existing)
                .commitNowAllowingStateLoss()
        }
        // Cancel, close and delete each have their own fixed copy; any other operation uses its
        // actionText as the title, with generic content and confirm text.
        val textResIds = when (confirmation.operation) {
            OrderOperation.CANCEL_ORDER -> OrderActionConfirmationCopy(
                title = getString(R.string.component_mall_order_cancel_title),
                content = getString(R.string.component_mall_order_cancel_content),
                confirmText = getString(R.string.component_mall_order_cancel_confirm)
            )
            OrderOperation.CLOSE_ORDER -> OrderActionConfirmationCopy(
                title = getString(R.string.component_mall_order_close_title),
                content = getString(R.string.component_mall_order_close_content),
                confirmText = getString(R.string.component_mall_order_close_confirm)
            )
            OrderOperation.DELETE_ORDER -> OrderActionConfirmationCopy(
                title = getString(R.string.component_mall_order_delete_title),
                content = getString(R.string.component_mall_order_delete_content),
                confirmText = getString(R.string.component_mall_order_delete_confirm)
            )
            else -> OrderActionConfirmationCopy(
                title = confirmation.actionText,
                content = getString(R.string.component_mall_order_confirm_content),
                confirmText = getString(R.string.component_mall_order_confirm)
            )
        }
        // Because the dialog cannot be cancelled by the back button or by a tap outside it, it
        // closes only through its buttons. Confirm dispatches ConfirmAction, and cancel dispatches
        // DismissConfirmation.
        DynaDialog.show(
            fragmentManager = supportFragmentManager,
            config = DynaDialogConfig(
                title = textResIds.title,
                content = textResIds.content,
                confirmButton = ButtonConfig(textResIds.confirmText),
                cancelButton = ButtonConfig(getString(R.string.component_mall_order_cancel)),
                cancelable = false,
                canceledOnTouchOutside = false,
            ),
            onConfirm = { -> viewModel.dispatch(OrderListIntent.ConfirmAction) },
            onCancel = { viewModel.dispatch(OrderListIntent.DismissConfirmation) }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the flag across process death or recreation, so onResume still sends
        // PaymentResultReturned afterwards.
        outState.putBoolean(KEY_PAYMENT_RESULT_OPENED, paymentResultOpened)
        super.onSaveInstanceState(outState)
    }

    private companion object {
        /**
         * Tag used to find an earlier confirmation dialog before showing a new one.
         */
        const val DYNA_DIALOG_TAG = "DynaDialog"
        /**
         * Bundle key under which paymentResultOpened is saved and restored.
         */
        const val KEY_PAYMENT_RESULT_OPENED = "mall_order_list_payment_result_opened"
    }
}
