/*
 * Holds the editable state of a mall publish form and converts it from a loaded draft, to and from
 * photo slot lists, and into a submit request. fromDraft seeds the state from the draft's product
 * detail and falls back to draft defaults, resolving condition codes through the option lists.
 * Photo slots come either from explicit photo sources or from the cover, back cover and additional
 * counts, and withPhotoSources rewrites both together so they agree. toSubmitRequest trims and
 * formats text fields and needs a non-blank ship address id from the delivery state before it
 * builds the request.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallPublishOption
import com.solnodex.component.mall.api.data.MallPublishSubmitRequest
import unnamed.ArgumentRequirementThrower

data class MallPublishFormState(
    val coverReady: Boolean = false,
    val backCoverReady: Boolean = false,
    val additionalPhotoCount: Int = 0,
    val conditionText: String = "",
    val conditionCode: Int? = null,
    val sleeveText: String = "",
    val sleeveCode: Int? = null,
    val priceText: String = "¥0.00",
    val descriptionText: String = "",
    val purchaseDateText: String = "",
    val purchaseChannelText: String = "",
    val purchasePriceText: String = "",
    val imageUrls: List<String> = emptyList(),
    val rejectedImageUrls: Set<String> = emptySet(),
    val pendingImageUriStrings: List<String> = emptyList(),
    val photoSources: List<String> = emptyList(),
) {
    /**
     * Sums the flags and the extra count, e.g. cover and back cover ready plus 3 additional gives
     * 5, then clamps to the maximum photo count.
     */
    private val legacyPhotoCount: Int
        get() = (listOf(coverReady, backCoverReady).count { it } + additionalPhotoCount).coerceIn(0, MALL_PUBLISH_MAX_PHOTO_COUNT)

    // Without explicit photo sources, the legacy flags yield placeholder (null) slots.
    val orderedPhotoSources: List<String?>
        get() {
            // Explicit sources win; with no sources and a zero legacy count this yields an empty
            // list.
            if (photoSources.isNotEmpty() || legacyPhotoCount == 0) {
                return photoSources.take(MALL_PUBLISH_MAX_PHOTO_COUNT)
            }
            return List(legacyPhotoCount) { null }
        }

    val photoCount: Int
        get() = orderedPhotoSources.size.coerceIn(0, MALL_PUBLISH_MAX_PHOTO_COUNT)

    /**
     * Null entries are dropped whenever at least one real source exists, so [a, null, b] becomes
     * [a, b], giving cover and back cover ready and 0 additional. With only nulls, say three, the
     * flags still count three slots while photoSources stays empty, so orderedPhotoSources later
     * rebuilds three null placeholders.
     */
    fun withPhotoSources(sources: List<String?>): MallPublishFormState {
        val realSources = sources.filterNotNull()
        val normalized = if (realSources.isEmpty()) sources.take(MALL_PUBLISH_MAX_PHOTO_COUNT) else realSources.take(MALL_PUBLISH_MAX_PHOTO_COUNT)
        return copy(
            coverReady = normalized.isNotEmpty(),
            backCoverReady = normalized.size >= 2,
            additionalPhotoCount = (normalized.size - 2).coerceIn(0, 7),
            photoSources = normalized.filterNotNull(),
        )
    }

    fun toSubmitRequest(
        mode: IMallService.PublishMode,
        releaseId: String?,
        productId: String?,
        source: String?,
        deliveryState: MallPublishDeliveryState,
    ): MallPublishSubmitRequest? {
        val priceDisplay = priceText.toMallPriceDisplay()
        val description = descriptionText.trim()
        val purchasePrice = purchasePriceText.toMallOptionalPriceDisplay()
        val shipAddressId = deliveryState.origin?.addressId
            ?.trim()
            ?.takeIf { it.isNotBlank() }
        // A missing or blank origin address id goes to ArgumentRequirementThrower, and null is
        // returned if that call returns.
        if (shipAddressId == null) {
            ArgumentRequirementThrower.throwIllegalArgument("shipAddressId is required for publish request")
            return null
        }
        val freight = deliveryState.toSubmitFreight()
        // Arguments are positional, so their order must match the MallPublishSubmitRequest
        // constructor.
        return MallPublishSubmitRequest(
            mode,
            releaseId,
            productId,
            source,
            coverReady,
            backCoverReady,
            additionalPhotoCount,
            conditionText,
            sleeveText,
            priceDisplay,
            description,
            purchaseDateText,
            purchaseChannelText,
            purchasePrice,
            shipAddressId,
            freight,
            conditionCode,
            sleeveCode,
            imageUrls,
        )
    }

    companion object {
        fun fromDraft(draft: MallPublishDraft): MallPublishFormState {
            val detail = draft.product
            val imageUrls = detail?.imageUrls.orEmpty()
            val coverReady = imageUrls.size >= 1
            val backCoverReady = imageUrls.size >= 2
            // With 5 image urls, cover and back cover take one each and 3 remain as additional
            // photos; the count is capped at 7.
            val additionalPhotoCount = (imageUrls.size - (if (coverReady) 1 else 0) - (if (backCoverReady) 1 else 0))
                .coerceIn(0, 7)
            // Purchase info is looked up by the fixed labels below; with duplicate labels the last
            // entry wins.
            val infoMap = detail?.purchaseInfo.orEmpty().associateBy { it.label }
            val conditionText = detail?.product?.conditionText?.takeIf { it.isNotBlank() } ?: draft.defaultConditionText
            val sleeveText = detail?.product?.sleeveConditionText?.takeIf { it.isNotBlank() } ?: draft.defaultSleeveConditionText
            return MallPublishFormState(
                coverReady = coverReady,
                backCoverReady = backCoverReady,
                additionalPhotoCount = additionalPhotoCount,
                conditionText = conditionText,
                conditionCode = detail?.product?.conditionCode ?: codeForValue(draft.conditionOptions, conditionText) ?: draft.defaultConditionCode,
                sleeveText = sleeveText,
                sleeveCode = detail?.product?.sleeveConditionCode ?: codeForValue(draft.sleeveOptions, sleeveText) ?: draft.defaultSleeveConditionCode,
                priceText = detail?.product?.priceText ?: "¥0.00",
                descriptionText = detail?.description ?: "",
                purchaseDateText = infoMap["购入时间"]?.value ?: draft.defaultPurchaseDateText,
                purchaseChannelText = infoMap["购入渠道"]?.value ?: draft.defaultPurchaseChannelText,
                purchasePriceText = infoMap["购入价格"]?.value ?: draft.defaultPurchasePriceText,
                imageUrls = detail?.imageUrls.orEmpty(),
                rejectedImageUrls = detail?.rejectedImageUrls.orEmpty(),
                photoSources = detail?.imageUrls.orEmpty().take(MALL_PUBLISH_MAX_PHOTO_COUNT),
            )
        }

        /**
         * The first option whose value or description equals the text wins; no match gives null.
         */
        private fun codeForValue(
            options: List<MallPublishOption>,
            value: String,
        ): Int? = options.firstOrNull { it.value == value || it.description == value }?.code
    }
}
