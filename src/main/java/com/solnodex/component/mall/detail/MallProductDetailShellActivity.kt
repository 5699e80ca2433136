package com.solnodex.component.mall.detail

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.checkout.MallCheckoutIntent
import com.solnodex.component.mall.checkout.MallCheckoutMessageKind
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.component.mall.checkout.MallCheckoutViewModel
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.therouter.TheRouter
import com.therouter.router.Autowired

/**
 * The when covers every kind with no else branch. A new kind will not compile until it gets a
 * string resource.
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

    private val viewModel: MallProductDetailViewModel by viewModels {
        MallProductDetailViewModel.Factory(productId = id, source = source, sourceStatusTag = sourceStatusTag)
    }

    private val checkoutViewModel: MallCheckoutViewModel by viewModels {
        MallCheckoutViewModel.Factory(MallRepositoryProvider.checkoutRepository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Route params are injected before the view model factory reads them.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        MallProductDetailShellEffects(
            state = state,
            onIntent = viewModel::dispatch,
            onCheckout = ::startCheckout,
        )
        MallProductDetailScreen(state = state, onIntent = viewModel::dispatch)
    }

    private fun startCheckout(product: MallCheckoutProduct) {
        checkoutViewModel.dispatch(MallCheckoutIntent.Start(product))
    }
}
