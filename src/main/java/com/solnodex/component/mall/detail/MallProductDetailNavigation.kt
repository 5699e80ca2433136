/*
 * Lists the destinations the product detail screen can ask to open, one sealed subtype per target,
 * each carrying what that target needs. Login, shop, seller profile and product editor wrap a
 * DynaRouteRequest. Checkout, the image viewer and release detail carry typed data instead.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.symphony.route.core.DynaRouteRequest

sealed class MallProductDetailNavigation {
    data class Login(val route: DynaRouteRequest) : MallProductDetailNavigation()
    data class Checkout(val product: MallCheckoutProduct) : MallProductDetailNavigation()
    data class Shop(val route: DynaRouteRequest) : MallProductDetailNavigation()
    data class SellerProfile(val route: DynaRouteRequest) : MallProductDetailNavigation()
    /**
     * All overlay fields are optional; with the defaults the viewer gets no overlay text and a
     * disabled action button.
     */
    data class ProductImages(
        val imageUrls: List<String>,
        val initialIndex: Int,
        // 图片页上可选的叠加信息与操作按钮
        val overlayTitle: String? = null,
        val overlaySubtitle: String? = null,
        val overlayActionText: String? = null,
        val overlayActionEnabled: Boolean = false,
        val overlayActionDisabledClickMessage: String? = null
    ) : MallProductDetailNavigation()
    data class ReleaseDetail(val uri: String, val unavailableMessage: String) : MallProductDetailNavigation()
    data class ProductEditor(val route: DynaRouteRequest) : MallProductDetailNavigation()
}
