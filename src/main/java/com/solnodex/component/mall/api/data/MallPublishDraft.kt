/*
 * Immutable holder for a publish draft, with a mode, an optional release and product, a blocked
 * flag with its reason, two option lists, and default texts and codes; as a data class it gets
 * equality and copy.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

/**
 * Only mode and release must be passed, and release may be null; every other field defaults to
 * empty, false or null.
 */
data class MallPublishDraft(
    val mode: IMallService.PublishMode,
    val release: MallReleaseSummary?,
    val product: MallProductDetail? = null,
    val releaseEditable: Boolean = false,
    val blocked: Boolean = false,
    val blockedReason: String? = null,
    val defaults: List<String> = emptyList(),
    val conditionOptions: List<MallPublishOption> = emptyList(),
    val sleeveOptions: List<MallPublishOption> = emptyList(),
    val defaultConditionText: String = "",
    val defaultConditionCode: Int? = null,
    val defaultSleeveConditionText: String = "",
    val defaultSleeveConditionCode: Int? = null,
    val defaultPurchaseDateText: String = "",
    val defaultPurchaseChannelText: String = "",
    val defaultPurchasePriceText: String = "",
    val defaultFreightMode: MallFreightMode? = null
)
