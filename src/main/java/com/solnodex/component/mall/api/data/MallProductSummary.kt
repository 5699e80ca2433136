/*
 * Holds display-ready data for one product card: preformatted text fields, optional numeric status
 * and condition codes beside their text, and enum defaults of in-sale and no audit state. The
 * actions list feeds getActionTexts.
 */
package com.solnodex.component.mall.api.data

/**
 * 单个 product 卡片摘要。
 */
data class MallProductSummary(
    val productId: String,
    val release: MallReleaseSummary,
    val seller: MallSellerSummary,
    val priceText: String,
    val statusText: String,
    val availableStatus: Int? = null,
    val checkStatus: Int? = null,
    val conditionText: String,
    val sleeveConditionText: String,
    val conditionDescriptionText: String? = null,
    val sleeveConditionDescriptionText: String? = null,
    val availability: MallProductAvailability = MallProductAvailability.IN_SALE,
    val auditState: MallProductAuditState = MallProductAuditState.NONE,
    val coverUrl: String? = null,
    val publishTimeText: String? = null,
    val purchasePriceText: String? = null,
    val exposureText: String? = null,
    val browserText: String? = null,
    val collectionText: String? = null,
    val descriptionText: String? = null,
    val reasonTags: List<String> = emptyList(),
    val actions: List<MallProductCardAction> = emptyList(),
    val conditionCode: Int? = null,
    val sleeveConditionCode: Int? = null,
    val conditionTagText: String? = null,
    val sleeveConditionTagText: String? = null
) {
    /**
     * Returns each action's label in list order, keeping duplicates; with no actions it returns an
     * empty list.
     */
    fun getActionTexts(): List<String> = actions.map { it.label }
}
