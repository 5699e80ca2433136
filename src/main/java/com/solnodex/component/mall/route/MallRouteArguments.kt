package com.solnodex.component.mall.route

import com.solnodex.component.mall.api.IMallService
import com.solnodex.symphony.route.contract.mall.MallGuestShopRoute
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import com.solnodex.symphony.route.contract.mall.MallSelfShopRoute
import com.solnodex.symphony.route.contract.mall.MallShopRoute
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteParams

const val MALL_PRODUCT_DETAIL_SOURCE_STATUS_TAG_KEY = "sourceStatusTag"

private const val MALL_SHOP_ROUTE_SOURCE = "mall_shop"

/**
 * True only when the tag is present and has non-whitespace text.
 */
fun RouteParams.hasMallProductDetailSourceStatusTag(): Boolean {
    return normalizedRouteText(getString(MALL_PRODUCT_DETAIL_SOURCE_STATUS_TAG_KEY)) != null
}

fun mallShopRouteArguments(
    id: String?,
    ownerUid: String?,
    initialTab: String?,
    source: String?,
    currentUserUid: String?,
): MallShopRouteArguments {
    // The ownerUid value is passed nested under extParams, not as a top-level key.
    val route = MallShopRoute.parse(
        RouteParams.of(
            "id" to id,
            "extParams" to mapOf("ownerUid" to ownerUid),
            "initialTab" to initialTab,
            "source" to source,
        ),
    )
    // A blank or "0" current uid counts as no user, so it never matches an owner.
    val normalizedCurrentUserUid = currentUserUid?.takeIf { it.isNotBlank() && it != "0" }
    // A missing or blank owner is treated as the viewer's own shop.
    val isSelfShop = route.ownerUid.isNullOrBlank() || route.ownerUid == normalizedCurrentUserUid
    val routeSource = route.source ?: MALL_SHOP_ROUTE_SOURCE
    // Only the shop's owner may open on OFF_SHELF. Every other case, including "sold", opens
    // IN_SALE.
    return MallShopRouteArguments(
        shopId = route.shopId,
        ownerUid = route.ownerUid,
        source = routeSource,
        initialTab = if (isSelfShop && route.initialTab == "offShelf") IMallService.ShopTab.OFF_SHELF else IMallService.ShopTab.IN_SALE,
        isSelf = isSelfShop,
    )
}

fun mallGuestShopRouteArguments(
    id: String?,
    source: String?,
): MallGuestShopRouteArguments {
    val route = MallGuestShopRoute.parse(
        RouteParams.of(
            "id" to id,
            "source" to source,
        ),
    )
    return MallGuestShopRouteArguments(
        ownerUid = route.ownerUid,
        source = route.source ?: MALL_SHOP_ROUTE_SOURCE,
    )
}

fun mallProductDetailRouteArguments(
    id: String?,
    source: String?,
    sourceStatusTag: String? = null,
): MallProductDetailRouteArguments {
    val route = MallProductDetailRoute.parse(
        RouteParams.of(
            "id" to id,
            "source" to source,
        ),
    )
    return MallProductDetailRouteArguments(
        productId = route.productId,
        source = route.source,
        sourceStatusTag = normalizedRouteText(sourceStatusTag),
    )
}

fun mallProductDetailRouteRequest(
    productId: String?,
    sourceName: String?,
    sourceStatusTag: String?,
): DynaRouteRequest {
    val request = MallProductDetailRoute.request(productId = productId, source = sourceName)
    // Without a usable tag the request is returned unchanged. Otherwise the trimmed tag replaces
    // any value already stored under that key.
    val normalizedSourceStatusTag = normalizedRouteText(sourceStatusTag) ?: return request
    return request.copy(
        params = RouteParams.from(
            request.params
                .toMap()
                .plus(MALL_PRODUCT_DETAIL_SOURCE_STATUS_TAG_KEY to normalizedSourceStatusTag),
        ),
    )
}

fun mallProductPublishRouteArguments(
    mode: String?,
    releaseId: String?,
    id: String?,
    source: String?,
    focusField: String?,
    targetType: String?,
): MallProductPublishRouteArguments {
    val route = MallProductPublishRoute.parse(
        RouteParams.of(
            "mode" to mode,
            "releaseId" to releaseId,
            "id" to id,
            "source" to source,
            "focusField" to focusField,
            "targetType" to targetType,
        ),
    )
    // Any missing or unrecognised mode becomes CREATE.
    val publishMode = when (route.mode) {
        "edit" -> IMallService.PublishMode.EDIT
        "resubmit" -> IMallService.PublishMode.RESUBMIT
        else -> IMallService.PublishMode.CREATE
    }
    return MallProductPublishRouteArguments(
        publishParams = IMallService.ProductPublishParams(
            mode = publishMode,
            releaseId = route.releaseId,
            productId = route.productId,
            source = route.source,
            focusField = IMallService.PublishFocusField.fromRouteValue(route.focusField),
            targetType = route.targetType,
        ),
    )
}

fun mallSelfShopRouteArguments(
    initialTab: String?,
    source: String?,
): MallSelfShopRouteArguments {
    val route = MallSelfShopRoute.parse(
        RouteParams.of(
            "initialTab" to initialTab,
            "source" to source,
        ),
    )
    // Unlike mallShopRouteArguments, this path also accepts "sold". Unknown tabs fall back to
    // IN_SALE.
    return MallSelfShopRouteArguments(
        source = route.source ?: MALL_SHOP_ROUTE_SOURCE,
        initialTab = when (route.initialTab) {
            "sold" -> IMallService.ShopTab.SOLD
            "offShelf" -> IMallService.ShopTab.OFF_SHELF
            else -> IMallService.ShopTab.IN_SALE
        },
    )
}

/**
 * For example, "  new " becomes "new", and both "   " and null become null.
 */
private fun normalizedRouteText(value: String?): String? {
    return value?.trim()?.takeIf { it.isNotBlank() }
}
