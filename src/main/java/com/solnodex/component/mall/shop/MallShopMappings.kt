/*
 * Maps mall shop domain data into card and tab view states and into repository request codes, and
 * builds updated copies of products, tabs and snapshots. A product's availability decides which
 * tab it belongs to. A tab's title is rebuilt from its count whenever the count changes, so the
 * two stay in step. Card text drops blank parts, and metrics fall back to placeholders.
 */
@file:JvmName("MallShopViewModelKt")

package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallProductAuditState
import com.solnodex.component.mall.api.data.MallProductAvailability
import com.solnodex.component.mall.api.data.MallProductCardAction
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallSellerSummary
import com.solnodex.component.mall.api.data.MallShopFilterSelection
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.api.data.MallShopTabItem
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode
import com.solnodex.component.mall.impl.format.toMallShopTabTitle

private const val MALL_SHOP_ACTION_IN_FLIGHT_MESSAGE = "商品操作处理中，请稍候"
private const val MALL_SHOP_BLOCKED_REASON_TEXT = "店铺暂不可访问"
private const val MALL_SHOP_BROWSER_PLACEHOLDER = "浏览 --"
private const val MALL_SHOP_COLLECTION_PLACEHOLDER = "收藏 --"
private const val MALL_SHOP_COMPONENT_UNAVAILABLE_MESSAGE = "商城组件暂不可用"
private const val MALL_SHOP_COVER_FALLBACK_LABEL = "唱片"
private const val MALL_SHOP_DIALOG_UNAVAILABLE_MESSAGE = "筛选排序暂不可用"
private const val MALL_SHOP_EMPTY_TEXT = "暂无匹配商品"
private const val MALL_SHOP_EXPOSURE_PLACEHOLDER = "曝光 --"
private const val MALL_SHOP_GUEST_TITLE = "Ta的店铺"
private const val MALL_SHOP_LOADING_MESSAGE = "店铺信息加载中，请稍候"
private const val MALL_SHOP_NO_FILTER_OPTIONS_MESSAGE = "暂无筛选项"
private const val MALL_SHOP_NO_MANAGEMENT_ACTION_MESSAGE = "暂无可用管理动作"
private const val MALL_SHOP_PAGE_SIZE = 20
private const val MALL_SHOP_PRICE_INPUT_PREFIX_TEXT = "¥"
private const val MALL_SHOP_PRICE_NOT_LOWER_THAN_ORIGINAL_MESSAGE = "新的价格不能高于或等于原价格"
private const val MALL_SHOP_PRODUCT_UNAVAILABLE_MESSAGE = "商品信息不可用"
private const val MALL_SHOP_PUBLISH_ACTION_TITLE = "发布唱片售卖"
private const val MALL_SHOP_SELF_TITLE = "我的店铺"
private const val MALL_SHOP_SOURCE = "mall_shop"

/**
 * Products with UNKNOWN availability map to null, so they match no tab.
 */
private fun MallProductSummary.belongsToTab(tab: IMallService.ShopTab): Boolean {
    return shopTabOrNull() == tab
}

/**
 * Null and blank parts are dropped and the rest are joined, so ("A", null, " ", "B") gives "A ·
 * B". If every part is blank, the result is an empty string.
 */
private fun displayLine(vararg parts: String?): String {
    return parts
        .mapNotNull { part ->
            part?.takeIf { value -> value.isNotBlank() }
        }
        .joinToString(" · ")
}

/**
 * Gives the empty-state text only for an empty list; any non-empty list gives null.
 */
internal fun List<MallProductSummary>.emptyText(): String? {
    return if (isEmpty()) MALL_SHOP_EMPTY_TEXT else null
}

// Status code the repository expects for each tab.
internal val IMallService.ShopTab.repositoryAvailableStatus: Int
    get() = when (this) {
        IMallService.ShopTab.IN_SALE -> 10
        IMallService.ShopTab.SOLD -> 26
        IMallService.ShopTab.OFF_SHELF -> 20
    }

// Sort type code the repository expects for each sort mode.
internal val MallShopSortMode.repositorySortType: Int
    get() = when (this) {
        MallShopSortMode.DEFAULT -> 0
        MallShopSortMode.PRICE_ASC -> 1
        MallShopSortMode.PRICE_DESC -> 2
    }

/**
 * Only the SOLD tab is excluded from filtering and sorting.
 */
internal val IMallService.ShopTab.supportsFilterSort: Boolean
    get() = this != IMallService.ShopTab.SOLD

/**
 * The SOLD tab has a product list only in the viewer's own shop, while the other tabs always have
 * one. For example, SOLD with isSelf false gives false.
 */
internal fun IMallService.ShopTab.hasProductList(isSelf: Boolean): Boolean {
    return this != IMallService.ShopTab.SOLD || isSelf
}

/**
 * Each null or blank metric is swapped for its own placeholder, so the line always has exactly
 * three parts.
 */
private fun mallShopMetricLine(
    exposureText: String?,
    browserText: String?,
    collectionText: String?,
): String {
    return displayLine(
        exposureText?.takeIf { it.isNotBlank() } ?: MALL_SHOP_EXPOSURE_PLACEHOLDER,
        browserText?.takeIf { it.isNotBlank() } ?: MALL_SHOP_BROWSER_PLACEHOLDER,
        collectionText?.takeIf { it.isNotBlank() } ?: MALL_SHOP_COLLECTION_PLACEHOLDER,
    )
}

internal fun MallShopSnapshot.ownerSummaryText(): String {
    return "$ownerName · $countText"
}

/**
 * UNKNOWN availability has no tab, so callers must handle null.
 */
internal fun MallProductSummary.shopTabOrNull(): IMallService.ShopTab? {
    return when (availability) {
        MallProductAvailability.IN_SALE -> IMallService.ShopTab.IN_SALE
        MallProductAvailability.OFF_SHELF -> IMallService.ShopTab.OFF_SHELF
        MallProductAvailability.UNKNOWN -> null
    }
}

/**
 * A null count keeps the stored title; otherwise the title is rebuilt from the tab and the count.
 */
internal fun MallShopTabItem.titleWithCount(): String {
    return count?.let { tabCount -> tab.toMallShopTabTitle(tabCount) } ?: title
}

/**
 * The subtitle falls back to the catalog number when the artist is blank, and becomes empty if
 * both are missing. A blank purchase price or description becomes null. The first reason tag is
 * the primary one and the rest are secondary. The product's own cover wins over the release cover.
 * The fallback text is the title's first character, or empty for an empty title.
 */
internal fun MallProductSummary.toCardState(isSelfShop: Boolean): MallShopProductCardState {
    val producerName = release.artist.ifBlank { release.catalogNo.orEmpty() }
    val conditionSummary = displayLine(conditionText, sleeveConditionText)
    return MallShopProductCardState(
        productId = productId,
        isSelfShop = isSelfShop,
        title = release.title,
        subtitle = producerName,
        conditionText = conditionText,
        sleeveConditionText = sleeveConditionText,
        conditionLine = conditionSummary,
        priceText = priceText,
        purchasePriceText = purchasePriceText?.takeIf { it.isNotBlank() },
        metaText = mallShopMetricLine(
            exposureText = exposureText,
            browserText = browserText,
            collectionText = collectionText,
        ),
        descriptionText = descriptionText?.takeIf { it.isNotBlank() },
        primaryReasonTag = reasonTags.firstOrNull(),
        secondaryReasonTags = reasonTags.drop(1),
        coverUrl = coverUrl ?: release.coverUrl,
        coverFallbackText = release.title.firstOrNull()?.toString() ?: "",
        coverFallbackLabel = MALL_SHOP_COVER_FALLBACK_LABEL,
        coverContentDescription = release.title,
        auditState = auditState,
        actions = actions.map { action ->
            MallShopProductActionState(
                kind = action.kind,
                label = action.label,
                enabled = action.enabled,
                visible = action.visible,
            )
        },
    )
}

internal fun List<MallProductSummary>.toCardStates(isSelfShop: Boolean): List<MallShopProductCardState> {
    return map { product -> product.toCardState(isSelfShop) }
}

/**
 * Both yen sign forms and thousands commas are stripped before parsing, and any text that still
 * fails to parse shows as 0.00. For example, " ¥1,299.5" becomes "¥1299.50". The formatting uses
 * the default locale.
 */
internal fun String.toMallPriceDisplay(): String {
    val priceValue = trim()
        .replace("￥", "")
        .replace(MALL_SHOP_PRICE_INPUT_PREFIX_TEXT, "")
        .replace(",", "")
        .toDoubleOrNull()
        ?: 0.0
    return "¥%.2f".format(priceValue)
}

/**
 * Each non-empty group becomes one selection with a fixed code: 1 for genres, 2 for styles, 3 for
 * conditions and 4 for sleeves. Empty groups are left out, so a state with no filters gives an
 * empty list.
 */
internal fun MallShopFilterState.toRepositoryFilters(): List<MallShopFilterSelection> {
    return listOfNotNull(
        MallShopFilterSelection(
            code = 1,
            values = genres,
        ).takeIf { it.values.isNotEmpty() },
        MallShopFilterSelection(
            code = 2,
            values = styles,
        ).takeIf { it.values.isNotEmpty() },
        MallShopFilterSelection(
            code = 3,
            values = conditions,
        ).takeIf { it.values.isNotEmpty() },
        MallShopFilterSelection(
            code = 4,
            values = sleeves,
        ).takeIf { it.values.isNotEmpty() },
    )
}

internal fun MallShopSnapshot.toSellerSummary(isSelf: Boolean): MallSellerSummary {
    return MallSellerSummary(
        uid = ownerUid,
        nickname = ownerName,
        isSelf = isSelf,
    )
}

/**
 * Another seller's product keeps its actions unchanged. The owner's product gets a fresh action
 * set that depends on the new availability.
 */
internal fun MallProductSummary.withAvailableStatus(available: Boolean): MallProductSummary {
    val nextActions = if (!seller.isSelf) {
        actions
    } else if (available) {
        listOf(
            MallProductCardAction.PRICE_DROP,
            MallProductCardAction.EDIT,
            MallProductCardAction.OFF_SHELF.hidden(),
        )
    } else {
        listOf(MallProductCardAction.DELETE, MallProductCardAction.RE_ON_SHELF)
    }
    // The status 10 or 20 matches repositoryAvailableStatus for IN_SALE and OFF_SHELF, so
    // shopTabOrNull puts the product in the matching tab. The audit state is reset. Reason tags
    // are cleared when available, or set to a single tag otherwise.
    return copy(
        statusText = if (available) "在售" else "已下架",
        availableStatus = if (available) 10 else 20,
        availability = if (available) {
            MallProductAvailability.IN_SALE
        } else {
            MallProductAvailability.OFF_SHELF
        },
        auditState = MallProductAuditState.NONE,
        reasonTags = if (available) emptyList() else listOf("主动下架"),
        actions = nextActions,
    )
}

/**
 * Title and count are set together, so titleWithCount gives the same text as the stored title.
 */
internal fun MallShopTabItem.withCount(nextCount: Int): MallShopTabItem {
    return copy(
        title = tab.toMallShopTabTitle(nextCount),
        count = nextCount,
    )
}

internal fun MallShopTabItem.withCountDelta(delta: Int): MallShopTabItem {
    // A tab with no known count is returned unchanged instead of guessing a base.
    val currentCount = count ?: return this
    // The result is clamped at zero, so a count of 1 with a delta of -3 gives 0.
    return withCount((currentCount + delta).coerceAtLeast(0))
}

internal fun MallProductSummary.withPriceText(nextPriceText: String): MallProductSummary {
    return copy(priceText = nextPriceText)
}

/**
 * Tabs are matched by their tab kind, and the current order is kept. Only tabs that appear in
 * nextTabs with a non-null count are updated. If nextTabs holds duplicates, associateBy keeps the
 * last one.
 */
internal fun MallShopSnapshot.withUpdatedTabCounts(nextTabs: List<MallShopTabItem>): MallShopSnapshot {
    val nextTabsByKey = nextTabs.associateBy { tab -> tab.tab }
    return copy(
        tabs = tabs.map { currentTab ->
            nextTabsByKey[currentTab.tab]?.count?.let(currentTab::withCount) ?: currentTab
        },
    )
}
