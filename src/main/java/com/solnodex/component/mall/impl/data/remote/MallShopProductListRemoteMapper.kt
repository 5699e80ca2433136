/*
 * Converts a shop product list request into API query parameters and converts the returned page
 * into UI-ready product summaries. buildQuery validates and normalizes the request before any
 * network call. mapPage maps each returned card through toSummary, drops cards without an id and
 * fills in missing paging fields from the mapped items. Private helpers derive the price, quality
 * and status texts for each card. They also choose owner-only card actions from the resolved
 * available status and the check status.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallProductCardAction
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallSellerSummary
import com.solnodex.component.mall.api.data.MallShopFilterSelection
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult

import java.util.Locale

import org.json.JSONObject

internal object MallShopProductListRemoteMapper {
    fun buildQuery(request: MallShopProductListRequest): MallShopProductListQuery {
        // A blank or non-numeric ownerUid becomes null, e.g. "123" gives 123L and "abc" gives
        // null.
        val targetUid = request.ownerUid?.takeIf { it.isNotBlank() }?.toLongOrNull()
        // Self requests may leave the owner null, but a guest request without a numeric uid throws
        // IllegalArgumentException here, so the API is never called.
        require(request.isSelf || targetUid != null) { "ownerUid must be numeric for guest shop request" }
        // A sort type of 0 is sent as null, a blank lastId as null, and a page size of 0 or below
        // becomes 1.
        return MallShopProductListQuery(
            ownerUid = targetUid,
            availableStatus = request.availableStatus,
            sortType = request.sortType.takeIf { it != 0 },
            filters = toFiltersJson(request.filters),
            lastId = request.lastId?.takeIf { it.isNotBlank() },
            pageSize = request.pageSize.coerceAtLeast(1),
        )
    }

    fun mapPage(
        dto: MallShopProductPageDto?,
        request: MallShopProductListRequest,
        seller: MallSellerSummary,
    ): MallShopProductListResult {
        // Cards whose productId is null or blank are dropped, so the list can be shorter than the
        // page the server sent.
        val items = dto?.items.orEmpty().mapNotNull { candidate ->
            candidate.toSummary(request = request, seller = seller)
        }
        // Each paging field falls back on its own when the body or that field is null: total
        // becomes the kept item count, lastId becomes the last kept product id, and hasMore
        // becomes false, which ends paging.
        return MallShopProductListResult(
            products = items,
            total = dto?.total ?: items.size,
            lastId = dto?.lastId ?: items.lastOrNull()?.productId,
            hasMore = dto?.hasMore ?: false,
        )
    }

    private fun MallShopProductCardDto.toSummary(
        request: MallShopProductListRequest,
        seller: MallSellerSummary,
    ): MallProductSummary? {
        // productId is converted with toString, so a numeric id 42 becomes "42".
        val resolvedProductId = productId?.toString()?.takeIf { it.isNotBlank() } ?: return null
        val release = release.toMallReleaseSummary()
        // The card's own available status is preferred, and the request's status is passed as the
        // fallback. The resolved value drives availability, status text, reason tags and actions.
        val resolvedAvailableStatus = resolveMallAvailableStatus(
            availableStatus = availableStatus,
            fallback = request.availableStatus,
        )
        // The audit state is computed once and reused for the status text.
        val auditState = checkStatus.toMallProductAuditState(
            availableStatus = resolvedAvailableStatus,
        )
        // Quality text prefers the matched option's detail text, then the card's own trimmed
        // description, then the option's tag text, and finally this fixed fallback.
        val releaseQualityText = releaseQuality.toQualityText(
            options = releaseQualityList,
            detailText = releaseQualityDesc,
            fallback = "唱片成色待确认",
        )
        val coverQualityText = coverQuality.toQualityText(
            options = coverQualityList,
            detailText = coverQualityDesc,
            fallback = "封套状态待确认",
        )
        // The cover falls back to the release cover when the card has none. The viewer counts as
        // owner if either the request or the seller is marked self.
        return MallProductSummary(
            productId = resolvedProductId,
            release = release,
            seller = seller,
            priceText = price.toPriceText(),
            availableStatus = resolvedAvailableStatus,
            checkStatus = checkStatus,
            conditionText = releaseQualityText,
            sleeveConditionText = coverQualityText,
            conditionDescriptionText = releaseQuality.toQualityDescriptionText(
                options = releaseQualityList,
            ),
            sleeveConditionDescriptionText = coverQuality.toQualityDescriptionText(
                options = coverQualityList,
            ),
            availability = resolvedAvailableStatus.toMallProductAvailability(),
            auditState = auditState,
            coverUrl = cover
                ?: release.coverUrl,
            purchasePriceText = purchasePrice?.toPurchasePriceText(),
            descriptionText = description?.takeIf { it.isNotBlank() },
            statusText = resolvedAvailableStatus.toMallStatusText(
                auditState = auditState,
            ),
            reasonTags = mallProductStatusReasonTags(
                availableStatus = resolvedAvailableStatus,
                checkStatus = checkStatus,
            ),
            actions = shopCardActions(
                isSelf = request.isSelf || seller.isSelf,
                availableStatus = resolvedAvailableStatus,
                checkStatus = checkStatus,
            ),
            conditionTagText = releaseQuality.toQualityTagText(
                options = releaseQualityList,
                fallback = releaseQualityText,
            ),
            sleeveConditionTagText = coverQuality.toQualityTagText(
                options = coverQualityList,
                fallback = coverQualityText,
            ),
        )
    }

    // Card actions are only offered to the shop owner and depend on the remote
    // available status (2, 10, 20) and check status (30).
    private fun shopCardActions(
        isSelf: Boolean,
        availableStatus: Int?,
        checkStatus: Int?,
    ): List<MallProductCardAction> {
        // Guest viewers get no actions whatever the statuses are.
        if (!isSelf) return emptyList()
        return when (availableStatus) {
            2 -> if (checkStatus == 30) {
                listOf(MallProductCardAction.DELETE, MallProductCardAction.EDIT)
            } else if (checkStatus.isMallReviewingStatus()) {
                listOf(MallProductCardAction.DELETE.disabled(), MallProductCardAction.EDIT.disabled())
            } else {
                emptyList()
            }

            // With status 20, any check status other than 30, including null, offers delete and
            // re-on-shelf instead of edit.
            20 -> if (checkStatus == 30) {
                listOf(MallProductCardAction.DELETE, MallProductCardAction.EDIT)
            } else {
                listOf(
                    MallProductCardAction.DELETE,
                    MallProductCardAction.RE_ON_SHELF,
                )
            }

            // Status 10 always offers price drop and a hidden off-shelf action, and only edit
            // switches to disabled while the check status is reviewing.
            10 -> if (checkStatus.isMallReviewingStatus()) {
                listOf(
                    MallProductCardAction.PRICE_DROP,
                    MallProductCardAction.EDIT.disabled(),
                    MallProductCardAction.OFF_SHELF.hidden(),
                )
            } else {
                listOf(
                    MallProductCardAction.PRICE_DROP,
                    MallProductCardAction.EDIT,
                    MallProductCardAction.OFF_SHELF.hidden(),
                )
            }

            else -> emptyList()
        }
    }

    private fun toFiltersJson(
        selections: List<MallShopFilterSelection>,
    ): String? {
        // An empty selection list yields null, so no filters parameter is sent.
        if (selections.isEmpty()) return null
        val json = JSONObject()
        // Values are trimmed, blanks are removed, and the rest are sorted and comma-joined, so ["
        // b", "a", " "] becomes "a,b". If two selections share a code, the later put overwrites
        // the earlier one under that key.
        selections
            .filter { it.values.isNotEmpty() }
            .sortedBy { it.code }
            .forEach { selection ->
                val normalizedValues = selection.values
                    .mapNotNull { value -> value.trim().takeIf(String::isNotBlank) }
                    .sorted()
                if (normalizedValues.isNotEmpty()) {
                    json.put(selection.code.toString(), normalizedValues.joinToString(separator = ","))
                }
            }
        // The result is also null when every selection had only blank values.
        if (json.length() <= 0) {
            return null
        }
        return json.toString()
    }

    /**
     * A missing or unparsable price renders as ¥0.00, and "12.5" gives ¥12.50.
     */
    private fun Any?.toPriceText(): String {
        val value = toDoubleValue() ?: 0.0
        return String.format(Locale.CHINA, "¥%.2f", value)
    }

    /**
     * Unlike the sale price, an unparsable purchase price yields null rather than a zero amount.
     */
    private fun Any?.toPurchasePriceText(): String? {
        return toDoubleValue()?.let { value ->
            "\u5165\u624b\u4ef7${String.format(Locale.CHINA, "¥%.2f", value)}"
        }
    }

    /**
     * Accepts numbers or numeric strings with surrounding whitespace. Anything else, including a
     * blank string, gives null.
     */
    private fun Any?.toDoubleValue(): Double? {
        return when (this) {
            is Number -> toDouble()
            is String -> trim().takeIf { it.isNotBlank() }?.toDoubleOrNull()
            else -> null
        }
    }

    private fun Int?.toQualityText(
        options: List<MallQualityTypeDto>?,
        detailText: String?,
        fallback: String,
    ): String {
        // Matching uses matchesRemoteQualityCode against this code, even when the code is null.
        val resolved = options.orEmpty().firstOrNull { it matchesRemoteQualityCode this }
        resolved?.remoteQualityDetailDisplayText()?.let { return it }
        detailText?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
        return toQualityTagText(
            options = options,
            fallback = fallback,
        )
    }

    /**
     * Uses only the matched option's display text; without a match it returns the given fallback,
     * which callers set to the full quality text.
     */
    private fun Int?.toQualityTagText(
        options: List<MallQualityTypeDto>?,
        fallback: String,
    ): String {
        return options.orEmpty()
            .firstOrNull { it matchesRemoteQualityCode this }
            ?.remoteQualityDisplayText()
            ?: fallback
    }

    /**
     * If no option matches or the match has no description, the result is null rather than a
     * fallback.
     */
    private fun Int?.toQualityDescriptionText(
        options: List<MallQualityTypeDto>?,
    ): String? {
        return options.orEmpty()
            .firstOrNull { it matchesRemoteQualityCode this }
            ?.remoteQualityDescriptionText()
    }
}
