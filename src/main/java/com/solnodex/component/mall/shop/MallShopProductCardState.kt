/*
 * Holds the display state for one product card in a mall shop list. Each nullable text, the cover
 * URL and both lists feed defaulted visibility flags, and the texts and cover URL also feed
 * non-null display strings, so a view can bind plain booleans and strings. These defaults are
 * computed from the earlier parameters only when the object is constructed.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.data.MallProductAuditState

/**
 * Whitespace-only input such as purchasePriceText = "  " gives purchasePriceVisible false but
 * keeps "  " as the display text, while null gives false and "". Calling copy() with only a new
 * source value keeps the old derived fields, because copy passes every current value.
 */
data class MallShopProductCardState(
    val productId: String,
    val isSelfShop: Boolean,
    val title: String,
    val subtitle: String,
    val conditionText: String,
    val sleeveConditionText: String,
    val conditionLine: String,
    val priceText: String,
    val purchasePriceText: String?,
    val purchasePriceVisible: Boolean = !purchasePriceText.isNullOrBlank(),
    val purchasePriceDisplayText: String = purchasePriceText ?: "",
    val metaText: String?,
    val metaVisible: Boolean = !metaText.isNullOrBlank(),
    val metaDisplayText: String = metaText ?: "",
    val descriptionText: String?,
    val descriptionVisible: Boolean = !descriptionText.isNullOrBlank(),
    val descriptionDisplayText: String = descriptionText ?: "",
    val primaryReasonTag: String?,
    val primaryReasonTagVisible: Boolean = !primaryReasonTag.isNullOrBlank(),
    val primaryReasonTagText: String = primaryReasonTag ?: "",
    val secondaryReasonTags: List<String>,
    val secondaryReasonTagsVisible: Boolean = secondaryReasonTags.isNotEmpty(),
    val coverUrl: String?,
    val coverVisible: Boolean = !coverUrl.isNullOrBlank(),
    val coverSource: String = coverUrl ?: "",
    val coverFallbackText: String,
    val coverFallbackLabel: String,
    val coverContentDescription: String,
    val auditState: MallProductAuditState,
    val actions: List<MallShopProductActionState>,
    val actionsVisible: Boolean = actions.isNotEmpty()
)
