/*
 * Holds everything a mall product detail screen shows as one immutable value, plus an integer
 * helper for wrap-around arithmetic. Many display fields default to values computed from other
 * constructor arguments, so a caller can pass only the raw inputs and let the flags and texts
 * follow.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.checkout.MallCheckoutProduct

/**
 * Each derived default reads only parameters declared above it, so reordering parameters can break
 * those defaults. An explicit argument replaces a default even if it contradicts its source. For
 * example, blockedMessage falls back to blockedFallbackReason only when blockedReason is null.
 * imageAutoPlayEnabled is true only for more than one carousel indicator. sellerBadgeVisible needs
 * a non-blank URL, while sellerBadgeDisplayText only checks the badge text for null.
 */
data class MallProductDetailSnapshot(
    val routePath: String,
    val productId: String?,
    val source: String?,
    val navigationTitle: String,
    val blocked: Boolean,
    val blockedReason: String?,
    val blockedFallbackReason: String,
    val blockedMessage: String = blockedReason ?: blockedFallbackReason,
    val imageUrls: List<String>,
    val imageCounterText: String,
    val imageOrderRows: List<String>,
    val imageRetryText: String,
    val imageCarousel: MallProductDetailImageCarouselState,
    val imageUnavailableMessage: String,
    val imageAutoPlayEnabled: Boolean = imageCarousel.indicatorCount > 1,
    val statusTags: List<String>,
    val statusTagsVisible: Boolean = statusTags.isNotEmpty(),
    val sellerUid: String,
    val sellerName: String,
    val sellerBadgeText: String?,
    val sellerBadgeUrl: String?,
    val sellerStoreOwnerStatus: Int?,
    val sellerBadgeVisible: Boolean = !sellerBadgeUrl.isNullOrBlank(),
    val sellerBadgeDisplayText: String = sellerBadgeText ?: "",
    val sellerAvatarUrl: String?,
    val sellerAvatarFallbackText: String,
    val sellerAvatar: MallProductDetailAvatarState,
    val sellerProfileEnabled: Boolean = sellerUid.isNotBlank(),
    val sellerProfileUnavailableMessage: String,
    val priceText: String,
    val originalPriceText: String?,
    val originalPriceVisible: Boolean = !originalPriceText.isNullOrBlank(),
    val originalPriceDisplayText: String = originalPriceText ?: "",
    val freightText: String?,
    val shippingOriginText: String?,
    val conditionText: String,
    val sleeveConditionText: String,
    val conditionChipText: String,
    val sleeveConditionChipText: String,
    val releaseId: String,
    val releaseDetailId: String,
    val releaseTitle: String,
    val releaseArtist: String,
    val releaseMetaText: String,
    val releaseCatalogNo: String,
    val releaseIdentifierText: String,
    val releaseCoverUrl: String?,
    val releaseUnavailableMessage: String,
    val releaseRouteUnavailableMessage: String,
    val releaseSectionTitle: String,
    val releaseCard: MallProductDetailReleaseCardState,
    val basicInfoSectionTitle: String,
    val descriptionSectionTitle: String,
    val basicRows: List<MallProductDetailRow>,
    val descriptionText: String,
    val sections: List<MallProductDetailSection>,
    val shopButtonText: String,
    val shopButtonEnabled: Boolean,
    val shopRouteHint: String,
    val shopUnavailableMessage: String,
    val showsSellerManageAction: Boolean,
    val showsBuyerActionBar: Boolean,
    val purchaseAvailability: MallPurchaseAvailability,
    val buyerActionText: String,
    val buyerActionEnabled: Boolean,
    val buyUnavailableMessage: String,
    val checkoutProduct: MallCheckoutProduct?,
    val managementActions: List<MallProductDetailAction>,
    val managementButtonText: String,
    val managementHint: String,
    val noManagementActionMessage: String,
    val productUnavailableMessage: String
)

/**
 * Unlike %, which keeps the dividend's sign, this gives a result in 0 until modulus for a positive
 * modulus. A zero modulus throws ArithmeticException.
 */
internal fun Int.floorMod(modulus: Int): Int {
    // Adding modulus lifts a negative remainder before the second %, and that second % undoes the
    // addition for positive remainders. For -1 with modulus 5, -1 becomes 4, then 4. For 7 it goes
    // 2, then 7, then 2.
    return ((this % modulus) + modulus) % modulus
}
