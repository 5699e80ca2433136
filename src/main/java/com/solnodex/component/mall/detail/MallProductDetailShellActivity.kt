/*
 * Hosts the product detail page with an embedded checkout flow, tying three view models together.
 * The detail view model renders the page, and its checkout callback reaches startCheckout, which
 * starts the checkout view model with the chosen product. Checkout effects trigger navigation,
 * toasts or a detail reload, or pass an order to the payment orchestrator. The orchestrator's
 * effects go to the payment effect handler along with the payment launcher. Lifecycle callbacks
 * also feed the orchestrator: every resume reports a return to the app, and every stop that is not
 * a configuration change reports an outside transition.
 */
package com.solnodex.component.mall.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.checkout.MallCheckoutEffect
import com.solnodex.component.mall.checkout.MallCheckoutIntent
import com.solnodex.component.mall.checkout.MallCheckoutMessageKind
import com.solnodex.component.mall.checkout.MallCheckoutPaymentIntent
import com.solnodex.component.mall.checkout.MallCheckoutPaymentLauncher
import com.solnodex.component.mall.checkout.MallCheckoutPaymentOrchestratorViewModel
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.component.mall.checkout.MallCheckoutScreen
import com.solnodex.component.mall.checkout.MallCheckoutViewModel
import com.solnodex.component.mall.checkout.MallPaymentEntry
import com.solnodex.component.mall.checkout.MallPaymentOrderContext
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.payment.MallPaymentEffectHandler
import com.solnodex.component.mall.payment.PaymentSdkToolFactory
import com.solnodex.component.mall.publish.readSelectedAddress
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import kotlinx.coroutines.launch
import com.therouter.TheRouter
import com.therouter.router.Autowired

/**
 * Maps each known checkout message kind to its string resource; as a when expression with no else,
 * a new kind will not compile until it is mapped here.
 */
private val MallCheckoutMessageKind.messageResource: Int
    get() = when (this) {
        MallCheckoutMessageKind.ADDRESS_REQUIRED -> R.string.component_mall_checkout_address_required
        MallCheckoutMessageKind.NETWORK_UNAVAILABLE -> R.string.component_mall_checkout_network_unavailable
        MallCheckoutMessageKind.FREIGHT_FAILED -> R.string.component_mall_checkout_freight_failed
    }

/**
 * The product detail page (route /mall/product/detail). The buy button's checkout navigation
 * starts the checkout view model with the product the snapshot built.
 */
class MallProductDetailShellActivity : BaseComposeActivity() {
    @Autowired
    @JvmField
    var id: String? = null

    @Autowired
    @JvmField
    var source: String? = null

    @Autowired
    @JvmField
    var sourceStatusTag: String? = null

    /**
     * Each viewModels delegate creates its view model once per activity and keeps it across
     * configuration changes, so the route values are read only at first creation.
     */
    private val viewModel: MallProductDetailViewModel by viewModels {
        MallProductDetailViewModel.Factory(productId = id, source = source, sourceStatusTag = sourceStatusTag)
    }

    private val checkoutViewModel: MallCheckoutViewModel by viewModels {
        MallCheckoutViewModel.Factory(MallRepositoryProvider.checkoutRepository)
    }

    private val paymentViewModel: MallCheckoutPaymentOrchestratorViewModel by viewModels {
        MallCheckoutPaymentOrchestratorViewModel.Factory(MallRepositoryProvider.checkoutPaymentRepository, MallPaymentEntry.CHECKOUT)
    }

    /**
     * The payment tool is created on first use, when the payment effect handler is first built.
     */
    private val paymentLauncher: MallCheckoutPaymentLauncher by lazy {
        MallCheckoutPaymentLauncher(PaymentSdkToolFactory.create())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Route params are injected before the view model factory reads them.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Both collectors run only while the activity is at least STARTED, and are relaunched
            // each time it returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { checkoutViewModel.effects.collect(::handleCheckoutEffect) }
                // Reading paymentEffects here is the first access, so the lazy handler below is
                // built now and not at construction.
                launch { paymentViewModel.effects.collect(paymentEffects::handle) }
            }
        }
    }

    override fun initData() = Unit

    @Composable
    override fun ComposeContent() {
        // Detail state is read with the lifecycle in mind, so updates pause while the activity is
        // below STARTED.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        MallProductDetailShellEffects(
            state = state,
            onIntent = viewModel::dispatch,
            onCheckout = ::startCheckout,
        )
        MallProductDetailScreen(state = state, onIntent = viewModel::dispatch)
        val checkoutState by checkoutViewModel.uiState.collectAsStateWithLifecycle()
        // Checkout is composed right here from its own state, so it appears on the detail page and
        // not in a separate activity.
        MallCheckoutScreen(state = checkoutState, onIntent = checkoutViewModel::dispatch)
    }

    private fun handleCheckoutEffect(effect: MallCheckoutEffect) {
        // Address selection opens the address list in select mode and answers through
        // onActivityResult. ContinuePayment rebuilds the order context from order number and
        // product id and sends it with the channel to the orchestrator. Messages become toasts,
        // with known kinds resolved through their string resource.
        when (effect) {
            MallCheckoutEffect.OpenAddressSelection -> DynaRouter.build("/mall/address")
                .withString("mode", "select")
                .withString("source", "checkout")
                .navigation(this, REQUEST_CHECKOUT_ADDRESS)
            is MallCheckoutEffect.OpenSellerProfile -> DynaRouter.navigationUri(this, effect.uri)
            is MallCheckoutEffect.ContinuePayment -> paymentViewModel.dispatch(
                MallCheckoutPaymentIntent.Continue(
                    MallPaymentOrderContext(effect.context.orderNo, effect.context.productId),
                    effect.channel,
                ),
            )
            // A detail refresh requested by checkout reuses the retry intent to reload the page.
            MallCheckoutEffect.RefreshProductDetail -> viewModel.dispatch(MallProductDetailIntent.RetryClicked)
            is MallCheckoutEffect.ShowMessage -> DynaToast.show(effect.message)
            is MallCheckoutEffect.ShowKnownMessage -> DynaToast.show(getString(effect.kind.messageResource))
        }
    }

    private val paymentEffects by lazy {
        // The trailing callback toasts the message of whatever the handler passes it.
        MallPaymentEffectHandler(this, paymentViewModel, paymentLauncher) { DynaToast.show(it.message) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the address request is handled; a cancel, or data with no readable
        // address, leaves checkout unchanged.
        if (requestCode == REQUEST_CHECKOUT_ADDRESS && resultCode == Activity.RESULT_OK) {
            data?.readSelectedAddress()?.let { checkoutViewModel.dispatch(MallCheckoutIntent.AddressSelected(it)) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first, so the orchestrator can check a payment still
        // in progress after the user comes back.
        paymentViewModel.dispatch(MallCheckoutPaymentIntent.AppReturned)
    }

    override fun onStop() {
        // Rotation and other configuration changes are not reported, so they are never treated as
        // leaving the app.
        if (!isChangingConfigurations) {
            paymentViewModel.dispatch(MallCheckoutPaymentIntent.ExternalTransitionObserved)
        }
        super.onStop()
    }

    private companion object {
        /**
         * Links the address picker launch in handleCheckoutEffect to the result check in
         * onActivityResult.
         */
        const val REQUEST_CHECKOUT_ADDRESS = 0x10D0
    }

    private fun startCheckout(product: MallCheckoutProduct) {
        // Called from the detail effects with the product built for checkout; this opens the
        // checkout flow on this page.
        checkoutViewModel.dispatch(MallCheckoutIntent.Start(product))
    }
}
