/*
 * Turns order list DTOs into domain models. Text is trimmed and blank text becomes null, entries
 * that lack key data are dropped, and numbers outside their range become null. A page keeps only
 * items with a non-blank order number. Each item's buttons are filtered to known operations with
 * text and a sort number, then ordered by that number.
 */
package com.solnodex.component.mall.order.list.data

import com.solnodex.component.mall.order.list.OrderAction
import com.solnodex.component.mall.order.list.OrderCounterparty
import com.solnodex.component.mall.order.list.OrderCounterpartyBadge
import com.solnodex.component.mall.order.list.OrderDeliveryInfo
import com.solnodex.component.mall.order.list.OrderItem
import com.solnodex.component.mall.order.list.OrderOperation
import com.solnodex.component.mall.order.list.OrderPage
import com.solnodex.component.mall.order.list.OrderStatus
import com.solnodex.component.mall.order.list.OrderStatusCount
import java.math.BigDecimal

/**
 * A null DTO gives null, while a DTO with no items gives an empty page. totalCount " 12 " becomes
 * 12, and "-1" or "abc" become null.
 */
internal fun OrderListPageDto?.toOrderPageOrNull(): OrderPage? {
    if (this == null) return null
    return OrderPage(
        items = items.orEmpty().mapNotNull { it?.toOrderItemOrNull() },
        lastId = lastId.normalized(),
        hasMore = hasMore == true,
        totalCount = totalCount.normalized()?.toIntOrNull()?.takeIf { it >= 0 },
    )
}

/**
 * An entry is dropped when its status is missing or its count is missing or negative. For example,
 * status 2 with count -1 is left out.
 */
internal fun OrderStatusCountPageDto?.toOrderStatusCountsOrNull(): List<OrderStatusCount>? {
    if (this == null) return null
    return statusCounts.orEmpty().mapNotNull { dto ->
        val status = dto?.status ?: return@mapNotNull null
        val count = dto.count?.takeIf { it >= 0 } ?: return@mapNotNull null
        OrderStatusCount(status, count)
    }
}

private fun OrderItemDto.toOrderItemOrNull(): OrderItem? {
    // The order number is the only required field, so a blank or missing one drops the whole item.
    val safeOrderNo = orderNo.normalized() ?: return null
    val buttonGroup = operationButtonGroup
    val direct = buttonGroup?.directButtons.toActions()
    val more = buttonGroup?.moreButtons.toActions()
    val safeStatus = OrderStatus.fromWireValue(status)
    val safeStatusDescription = statusDesc.normalized()
    val safeDeliveryStatus = deliveryStatus
    val safeDeliveryDescription = deliveryStatusDesc.normalized()
    val safeDeliveryInfo = deliveryInfo?.toDeliveryInfoOrNull()
    val safeGroup = group.normalized()
    val safeProductId = productId?.toString()
    val safeSkuCode = skuCode.normalized()
    val safeProductVersion = productVersion
    val safeReleaseId = releaseId?.toString()
    val safeCover = cover.normalized()
    val safeTitle = title.normalized()
    val safeArtistNames = artistNames.normalizedValues()
    val safeFormat = format.normalized()
    val safeReleaseYear = releaseYear
    val safeCountries = country.normalizedValues()
    val safeStyleOrGenre = styleOrGenre.normalized()
    val safeReleaseQuality = releaseQualityDesc.normalized()
    val safeCoverQuality = coverQualityDesc.normalized()
    // Zero or negative quantities become null rather than being shown.
    val safeQuantity = quantity?.takeIf { it > 0 }
    // "12.50" becomes BigDecimal 12.50, and "-1" or "abc" become null.
    val safeUnitPrice = unitPrice.nonNegativeAmountOrNull()
    val safeFreightAmount = freightAmount.nonNegativeAmountOrNull()
    // Unlike the other amounts, this one stays as trimmed text after the same non-negative check,
    // so " 8.00 " becomes "8.00" with its scale kept.
    val safePayableAmount = payableAmount.nonNegativeAmountTextOrNull()
    val safePaymentChannel = paymentChannel.normalized()
    // A zero or negative timestamp becomes null.
    val safeCreateTime = createTime?.takeIf { it > 0L }
    val safeCounterparty = counterparty?.toCounterparty()

    // The more-actions flag needs both the server's hasMoreButtons and at least one button that
    // survived filtering in toActions.
    val moreButtonExist = if (buttonGroup?.hasMoreButtons == true && more.isNotEmpty()) {
        true
    } else false

    return OrderItem(
        orderNo = safeOrderNo,
        status = safeStatus,
        statusDesc = safeStatusDescription,
        deliveryStatus = safeDeliveryStatus,
        deliveryStatusDesc = safeDeliveryDescription,
        deliveryInfo = safeDeliveryInfo,
        group = safeGroup,
        productId = safeProductId,
        skuCode = safeSkuCode,
        productVersion = safeProductVersion,
        releaseId = safeReleaseId,
        cover = safeCover,
        title = safeTitle,
        artistNames = safeArtistNames,
        format = safeFormat,
        releaseYear = safeReleaseYear,
        country = safeCountries,
        styleOrGenre = safeStyleOrGenre,
        releaseQualityDesc = safeReleaseQuality,
        coverQualityDesc = safeCoverQuality,
        quantity = safeQuantity,
        unitPrice = safeUnitPrice,
        freightAmount = safeFreightAmount,
        payableAmount = safePayableAmount,
        paymentChannel = safePaymentChannel,
        createTimeMillis = safeCreateTime,
        counterparty = safeCounterparty,
        directActions = direct,
        moreActions = more,
        hasMoreActions = moreButtonExist,
    )
}

/**
 * Every counterparty field is optional, and null badge entries are dropped.
 */
private fun OrderCounterpartyDto.toCounterparty(): OrderCounterparty {
    return OrderCounterparty(
        uid = uid?.toString(),
        name = name.normalized(),
        avatar = avatar.normalized(),
        storeOwnerStatus = storeOwnerStatus,
        actionUri = action?.uri.normalized(),
        badges = wearBadges.orEmpty().mapNotNull { badge ->
            badge?.let {
                OrderCounterpartyBadge(
                    badgeId = it.badgeId?.toString(),
                    title = it.badgeTitle.normalized(),
                    iconUrl = it.iconUrl.normalized(),
                )
            }
        },
    )
}

private fun OrderDeliveryInfoDto.toDeliveryInfoOrNull(): OrderDeliveryInfo? {
    // Delivery info with no usable description is dropped as a whole. The only operation kept is
    // DELIVERY_TRACK, and any other code gives a null operation.
    val description = deliveryStatusDesc.normalized() ?: return null
    val operation = OrderOperation.fromWireValue(operationCode)
        ?.takeIf { it == OrderOperation.DELIVERY_TRACK }
    return OrderDeliveryInfo(
        status = deliveryStatus,
        statusDesc = description,
        operation = operation,
    )
}

private fun List<OrderButtonDto?>?.toActions(): List<OrderAction> {
    return orEmpty()
        .mapNotNull { button ->
            if (button == null) return@mapNotNull null
            // A button is dropped unless its operation code is recognised, its text is non-blank
            // and its sortNo is present.
            val operation = OrderOperation.fromWireValue(button.operationCode.normalized())
                ?: return@mapNotNull null
            val text = button.buttonText.normalized() ?: return@mapNotNull null
            val sortNo = button.sortNo ?: return@mapNotNull null
            OrderAction(
                code = operation,
                text = text,
                sortNo = sortNo,
            )
        }
        .sortedBy(OrderAction::sortNo)
}

/**
 * Blank or null entries are removed and the rest are trimmed, so [" A ", "", null] gives ["A"].
 */
private fun List<String?>?.normalizedValues(): List<String> {
    return orEmpty().mapNotNull { it.normalized() }
}

private fun String?.nonNegativeAmountOrNull(): BigDecimal? {
    return normalized()
        ?.toBigDecimalOrNull()
        ?.takeIf { it.signum() >= 0 }
}

private fun String?.nonNegativeAmountTextOrNull(): String? {
    val value = normalized() ?: return null
    return value.takeIf { it.toBigDecimalOrNull()?.signum()?.let { sign -> sign >= 0 } == true }
}

private fun String?.normalized(): String? {
    // Trims first, so "  " and "" both become null.
    return this?.trim()?.takeIf { it.isNotBlank() }
}
