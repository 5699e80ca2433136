package com.solnodex.component.mall.detail

import com.solnodex.component.mall.checkout.MallCheckoutMessageKind
import com.solnodex.component.mall.impl.R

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
