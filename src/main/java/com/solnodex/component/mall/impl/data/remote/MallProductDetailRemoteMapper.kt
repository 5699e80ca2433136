/*
 * Turns a remote product-detail DTO into the mall's MallProductDetail model, and builds the
 * numeric query used to request it. mapDetail is the main path. It resolves an available status,
 * falling back to check status, then derives audit state, price and quality texts, seller actions,
 * freight, purchase rows, audit issue fields and rejected images through the private helpers
 * below. Whether the seller is the current user is not worked out inside mapDetail; it arrives as
 * the sellerIsSelf argument, which resolveSellerIsSelf can supply. The only state shared across
 * calls is the date formatter used for purchase times.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.api.data.MallProductAuditIssueField
import com.solnodex.component.mall.api.data.MallProductCardAction
import com.solnodex.component.mall.api.data.MallProductDetail
import com.solnodex.component.mall.api.data.MallProductInfoField
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallSellerSummary

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.ArgumentRequirementThrower

object MallProductDetailRemoteMapper {
    /**
     * Codes that may appear in validField. toAuditIssueField turns these three into issue fields
     * and drops any other code.
     */
    private const val AUDIT_FIELD_PHOTOS = 210
    private const val AUDIT_FIELD_PURCHASE_CHANNEL = 211
    private const val AUDIT_FIELD_DESCRIPTION = 212
    /**
     * An image whose validStatus equals this value counts as rejected in isRejected.
     */
    private const val PRODUCT_IMAGE_VALID_STATUS_REJECTED = 0
    /**
     * A single instance serves every purchaseTimeText call. The year, month and day pattern is
     * fixed to the China locale.
     */
    private val purchaseDateFormatter = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

    fun buildQuery(productId: String?, targetType: String? = null): MallProductDetailQuery? {
        // Null, blank or non-numeric ids such as "12a" all leave this null, because toLongOrNull
        // does not throw.
        val numericProductId = productId
            ?.takeIf { it.isNotBlank() }
            ?.toLongOrNull()
        if (numericProductId == null) {
            // A non-numeric id goes through ArgumentRequirementThrower, and the function then
            // returns null if control comes back.
            ArgumentRequirementThrower.throwIllegalArgument("productId must be numeric for product detail request")
            return null
        }
        return MallProductDetailQuery(
            productId = numericProductId,
            targetType = targetType?.takeIf { it.isNotBlank() }
        )
    }

    fun resolveSellerIsSelf(
        dto: MallProductDetailDto?,
        currentUserUid: String?
    ): Boolean {
        // The seller uid prefers owner.uid over owner.id and is not trimmed. The current uid is
        // trimmed, and "0" counts as absent. For example, owner uid 42 and current " 42 " give
        // "42" == "42", so the result is true; a missing side gives false.
        val sellerUid = resolvedUid(dto?.owner) ?: return false
        val normalizedCurrentUid = normalizedRemoteUid(currentUserUid) ?: return false
        return sellerUid == normalizedCurrentUid
    }

    fun mapDetail(
        dto: MallProductDetailDto?,
        sellerIsSelf: Boolean
    ): MallProductDetail? {
        if (dto == null) return null
        // A null DTO or a missing product id yields no detail at all, so callers must handle null.
        val productId = dto.productId?.toString()?.takeIf { it.isNotBlank() } ?: return null
        val summary = dto.release.toMallReleaseSummary()
        val seller = dto.owner.toSeller(sellerIsSelf)
        // Image URLs are trimmed and blanks are dropped. The cover is used only when no image URL
        // survives, and the summary cover further down falls back again to the release cover.
        val imageUrls = dto.images
            .orEmpty()
            .mapNotNull { image -> image.url?.trim()?.takeIf(String::isNotBlank) }
            .ifEmpty {
                listOfNotNull(dto.cover?.trim()?.takeIf(String::isNotBlank))
            }
        // The available status is resolved first because the audit state, status text,
        // availability, reason tags and actions all take it as input.
        val resolvedAvailableStatus = dto.resolvedDetailAvailableStatus()
        val resolvedAuditState = dto.checkStatus.toMallProductAuditState(resolvedAvailableStatus)
        // Quality codes prefer the top-level fields and fall back to releasePersonal. Description
        // tags stay null when no option matches the code.
        val releaseQualityCode = dto.valueQualityCode()
        val coverQualityCode = dto.packageQualityCode()
        val freeText = dto.valueQuality()
        val waterText = dto.packageQuality()
        val saleQualityTag = toQualityDescriptionText(releaseQualityCode, dto.releaseQualityList)
        val packageQualityTag = toQualityDescriptionText(coverQualityCode, dto.coverQualityList)
        val summaryModel = MallProductSummary(
            productId = productId,
            release = summary,
            seller = seller,
            priceText = dto.price.toPriceText(),
            statusText = resolvedAvailableStatus.toMallStatusText(resolvedAuditState),
            availableStatus = resolvedAvailableStatus,
            checkStatus = dto.checkStatus,
            conditionText = freeText,
            sleeveConditionText = waterText,
            conditionDescriptionText = saleQualityTag,
            sleeveConditionDescriptionText = packageQualityTag,
            availability = resolvedAvailableStatus.toMallProductAvailability(),
            auditState = resolvedAuditState,
            coverUrl = imageUrls.firstOrNull() ?: summary.coverUrl,
            purchasePriceText = dto.purchasePrice.toPurchasePriceText(),
            reasonTags = mallProductStatusReasonTags(resolvedAvailableStatus, dto.checkStatus),
            actions = actionsFor(seller.isSelf, resolvedAvailableStatus, dto.checkStatus),
            conditionCode = releaseQualityCode,
            sleeveConditionCode = coverQualityCode,
            conditionTagText = toQualityTagText(releaseQualityCode, dto.releaseQualityList, freeText),
            sleeveConditionTagText = toQualityTagText(coverQualityCode, dto.coverQualityList, waterText)
        )
        // Address mapping is wrapped in runCatching, so a failure there leaves shipAddress null
        // instead of failing the whole detail. A non-positive product version becomes null.
        return MallProductDetail(
            product = summaryModel,
            imageUrls = imageUrls,
            description = dto.description.orEmpty(),
            purchaseInfo = buildPurchaseInfo(dto),
            purchaseButtonStatus = dto.purchaseButtonStatus,
            purchaseButtonTip = dto.purchaseButtonTip,
            conditionOptions = dto.releaseQualityList.toRemotePublishOptions(),
            sleeveOptions = dto.coverQualityList.toRemotePublishOptions(),
            freight = toMallFreightOrNull(dto),
            shipProvinceName = dto.shipProvinceName.normalizedText(),
            shipCityName = dto.shipCityName.normalizedText(),
            shipAddress = dto.shipAddress?.let { address ->
                runCatching { MallAddressRemoteMapper.mapAddress(address) }.getOrNull()
            },
            shopActionUri = dto.shopAction.routeUri() ?: dto.owner?.action.routeUri(),
            auditIssueFields = dto.auditIssueFields(),
            rejectedImageUrls = dto.rejectedImageUrls(),
            skuCode = dto.skuCode.normalizedText(),
            productVersion = dto.productVersion?.takeIf { it > 0 },
            priceAmountYuan = dto.price.toMoneyAmountOrNull()
        )
    }

    /**
     * Adds up to three rows in a fixed order: time, channel, price. Each row appears only when its
     * value resolves. The price text carries a leading "入手价" prefix from toPurchasePriceText,
     * which is stripped here so the row shows only "¥12.50".
     */
    private fun buildPurchaseInfo(dto: MallProductDetailDto): List<MallProductInfoField> {
        val fields = mutableListOf<MallProductInfoField>()
        dto.purchaseTimeText()?.let { value ->
            fields += MallProductInfoField(label = "购入时间", value = value)
        }
        dto.purchaseChannelText()?.let { value ->
            fields += MallProductInfoField(label = "购入渠道", value = value)
        }
        dto.purchaseInboundPriceText()
            ?.removePrefix("入手价")
            ?.let { value ->
                fields += MallProductInfoField(label = "购入价格", value = value)
            }
        return fields
    }

    private fun actionsFor(
        isSelf: Boolean,
        availableStatus: Int?,
        checkStatus: Int?
    ): List<MallProductCardAction> {
        // Only the seller's own product gets actions. For everyone else the list is empty whatever
        // the statuses are.
        if (!isSelf) return emptyList()
        // The branches key on raw status codes, and list order is the order actions are returned.
        // Any available status other than 20, 10 or 2 yields no actions.
        return when (availableStatus) {
            20 -> if (checkStatus == 30) {
                listOf(
                    MallProductCardAction.DELETE,
                    MallProductCardAction.EDIT
                )
            } else {
                listOf(
                    MallProductCardAction.DELETE,
                    MallProductCardAction.RE_ON_SHELF
                )
            }
            10 -> {
                val mallReviewing = checkStatus.isMallReviewingStatus()
                when {
                    // The reviewing check is evaluated before the checkStatus == 30 case, so it
                    // wins if both hold.
                    mallReviewing -> {
                        listOf(
                            MallProductCardAction.PRICE_DROP,
                            MallProductCardAction.EDIT.disabled(),
                            MallProductCardAction.OFF_SHELF.disabled()
                        )
                    }

                    checkStatus == 30 -> {
                        listOf(
                            MallProductCardAction.PRICE_DROP,
                            MallProductCardAction.EDIT,
                            MallProductCardAction.OFF_SHELF.disabled()
                        )
                    }

                    else -> {
                        listOf(
                            MallProductCardAction.PRICE_DROP,
                            MallProductCardAction.OFF_SHELF,
                            MallProductCardAction.EDIT
                        )
                    }
                }
            }
            // Under status 2, any check status that is neither 30 nor a reviewing status leaves
            // the seller with no actions.
            2 -> when {
                checkStatus == 30 -> listOf(
                    MallProductCardAction.DELETE,
                    MallProductCardAction.EDIT
                )

                checkStatus.isMallReviewingStatus() -> listOf(
                    MallProductCardAction.DELETE.disabled(),
                    MallProductCardAction.EDIT.disabled()
                )

                else -> emptyList()
            }
            else -> emptyList()
        }
    }

    private fun toMallFreightOrNull(dto: MallProductDetailDto): MallFreight? {
        return when (dto.freightType) {
            // FIXED freight needs a parseable, non-negative amount; otherwise the result is null,
            // the same as an unknown freight type.
            MallFreightTypes.FREE -> MallFreight(mode = MallFreightMode.FREE)
            MallFreightTypes.DISTANCE -> MallFreight(mode = MallFreightMode.DISTANCE)
            MallFreightTypes.FIXED -> {
                val amountYuan = toFixedFreightAmountYuanOrNull(dto.fixedFreightAmount)
                amountYuan?.let { MallFreight(mode = MallFreightMode.FIXED, fixedAmountYuan = it) }
            }

            else -> null
        }
    }

    private fun toFixedFreightAmountYuanOrNull(value: String?): BigDecimal? {
        // For example, " 8.50 " gives 8.50, while "-1", "abc" and "" all give null. A zero amount
        // is kept.
        val raw = value?.trim().orEmpty()
        if (raw.isEmpty()) return null
        return raw.toBigDecimalOrNull()?.takeIf { it.signum() >= 0 }
    }

    private fun String?.normalizedText(): String? {
        val normalized = this?.trim().orEmpty()
        return normalized.takeIf { it.isNotBlank() }
    }

    /**
     * The uri field is preferred over actionLink, and a blank value counts as missing.
     */
    private fun MallTradeActionDto?.routeUri(): String? {
        return this?.uri?.takeIf { it.isNotBlank() }
            ?: this?.actionLink?.takeIf { it.isNotBlank() }
    }

    private fun MallProductDetailDto?.auditIssueFields(): Set<MallProductAuditIssueField> {
        if (this == null) return emptySet()
        // The result is the union of three sources: explicit validField codes, keywords found in
        // the reason texts, and PHOTOS when any image is rejected. For example, validField [211,
        // 5] gives PURCHASE_CHANNEL only, and a reason containing "description" adds DESCRIPTION.
        val explicitFields = validField
            .orEmpty()
            .mapNotNull { toAuditIssueField(it) }
            .toSet()
        val reasonText = buildString {
            append(reason.orEmpty())
            images.orEmpty().forEach { image ->
                append(' ')
                append(image.reason.orEmpty())
            }
        }
        val inferredFields = reasonText.toAuditIssueFields()
        val withInferredFields = explicitFields + inferredFields
        val hasRejectedImage = images.orEmpty().any { image -> image.isRejected() }
        return if (hasRejectedImage) {
            withInferredFields + MallProductAuditIssueField.PHOTOS
        } else {
            withInferredFields
        }
    }

    private fun MallProductDetailDto?.rejectedImageUrls(): Set<String> {
        // URLs of rejected images are trimmed, blanks are skipped, and duplicates collapse in the
        // set.
        return this?.images.orEmpty()
            .filter { image -> image.isRejected() }
            .mapNotNull { image ->
                image.url?.trim()?.takeIf { it.isNotBlank() }
            }
            .toSet()
    }

    // Without a usable available status, an approved product (check status 30) is treated as status 2.
    private fun MallProductDetailDto.resolvedDetailAvailableStatus(): Int? {
        // The check-status fallback applies only when resolveMallAvailableStatus returns null.
        val normalizedStatus = resolveMallAvailableStatus(availableStatus)
        if (normalizedStatus != null) return normalizedStatus
        return when (checkStatus) {
            30 -> 2
            else -> null
        }
    }

    private fun MallProductDetailImageDto.isRejected(): Boolean {
        // Any one of the three conditions marks an image rejected. A null validStatus does not
        // equal 0, so it counts only through the other two.
        return validStatus == PRODUCT_IMAGE_VALID_STATUS_REJECTED ||
            checkStatus == 30 ||
            !reason.isNullOrBlank()
    }

    private fun toAuditIssueField(value: Int): MallProductAuditIssueField? {
        return when (value) {
            AUDIT_FIELD_PHOTOS -> MallProductAuditIssueField.PHOTOS
            AUDIT_FIELD_PURCHASE_CHANNEL -> MallProductAuditIssueField.PURCHASE_CHANNEL
            AUDIT_FIELD_DESCRIPTION -> MallProductAuditIssueField.DESCRIPTION
            else -> null
        }
    }

    private fun String.toAuditIssueFields(): Set<MallProductAuditIssueField> {
        // Each keyword group is checked independently, so one text can yield several fields.
        // Matching is by substring, so a shorter keyword already covers the longer phrases that
        // contain it.
        return buildSet {
            if (containsAny("图片", "照片", "封面", "封底")) {
                add(MallProductAuditIssueField.PHOTOS)
            }
            if (containsAny("唱片成色", "成色", "releaseQuality")) {
                add(MallProductAuditIssueField.CONDITION)
            }
            if (containsAny("封套状态", "封套", "coverQuality")) {
                add(MallProductAuditIssueField.SLEEVE)
            }
            if (containsAny("购入时间", "purchaseTime")) {
                add(MallProductAuditIssueField.PURCHASE_DATE)
            }
            if (containsAny("购入渠道", "purchaseChannel")) {
                add(MallProductAuditIssueField.PURCHASE_CHANNEL)
            }
            if (containsAny("购入价格", "入手价格", "purchasePrice")) {
                add(MallProductAuditIssueField.PURCHASE_PRICE)
            }
            if (containsAny("描述", "文案", "description")) {
                add(MallProductAuditIssueField.DESCRIPTION)
            }
            if (containsAny("定价", "售价", "salePrice")) {
                add(MallProductAuditIssueField.PRICE)
            }
        }
    }

    private fun String.containsAny(vararg candidates: String): Boolean {
        // Matching ignores case, so "Description" also matches. With no candidates the result is
        // false.
        return candidates.any { candidate -> contains(candidate, ignoreCase = true) }
    }

    private fun MallProductDetailDto.purchaseTimeText(): String? {
        // The top-level time is preferred over releasePersonal. The value is read as epoch
        // milliseconds by Date and formatted in the formatter's time zone.
        val timestamp = purchaseTime ?: releasePersonal?.purchaseTime ?: return null
        return purchaseDateFormatter.format(Date(timestamp.toLong()))
    }

    private fun MallProductDetailDto.purchaseChannelText(): String? {
        // A non-null but blank top-level channel is not replaced by the releasePersonal value; it
        // simply yields null.
        return (purchaseChannel ?: releasePersonal?.purchaseChannel)
            ?.takeIf { it.isNotBlank() }
    }

    private fun MallProductDetailDto.purchaseInboundPriceText(): String? {
        return (purchasePrice ?: releasePersonal?.purchasePrice).toPurchasePriceText()
    }

    /**
     * Like the other fallbacks here, releasePersonal is consulted only when the top-level code is
     * null.
     */
    private fun MallProductDetailDto.valueQualityCode(): Int? {
        return releaseQuality ?: releasePersonal?.releaseQuality
    }

    private fun MallProductDetailDto.packageQualityCode(): Int? {
        return coverQuality ?: releasePersonal?.coverQuality
    }

    /**
     * Never returns null. With no matching option and no remote description, the fixed fallback
     * text is used.
     */
    private fun MallProductDetailDto.valueQuality(): String {
        val qualityCode = valueQualityCode()
        return toQualityText(
            quality = qualityCode,
            options = releaseQualityList,
            remoteDesc = releaseQualityDesc,
            fallback = "唱片成色待确认"
        )
    }

    private fun MallProductDetailDto.packageQuality(): String {
        val qualityCode = packageQualityCode()
        return toQualityText(
            quality = qualityCode,
            options = coverQualityList,
            remoteDesc = coverQualityDesc,
            fallback = "封套状态待确认"
        )
    }

    private fun List<MallQualityTypeDto>?.findRemoteOptionByCode(code: Int?): MallQualityTypeDto? {
        // A null or empty list yields null. When several options match, the first one wins.
        return orEmpty().firstOrNull { option -> option.matchesRemoteQualityCode(code) }
    }

    private fun MallProductOwnerDto?.toSeller(isSelf: Boolean): MallSellerSummary {
        // Only the first worn badge is shown. The nickname falls back to the name and then to a
        // default label, and the uid becomes an empty string when both ids are missing.
        val badge = this?.wearBadges.orEmpty().firstOrNull()
        return MallSellerSummary(
            uid = resolvedUid(this).orEmpty(),
            nickname = this?.nickname ?: this?.name ?: "卖家",
            avatarUrl = this?.avatar ?: this?.pic,
            isSelf = isSelf,
            badgeText = badge?.badgeTitle,
            badgeUrl = badge?.iconUrl,
            storeOwnerStatus = this?.storeOwnerStatus
        )
    }

    private fun resolvedUid(owner: MallProductOwnerDto?): String? {
        return owner?.uid?.toString() ?: owner?.id?.toString()
    }

    private fun normalizedRemoteUid(raw: String?): String? {
        // "0" is treated like a blank uid, so it never matches a seller.
        return raw?.trim()
            ?.takeIf { it.isNotBlank() && it != "0" }
    }

    private fun Any?.toPriceText(): String {
        // An amount that cannot be read shows as "¥0.00". For example, 12.5 gives "¥12.50".
        val amount = toDoubleValue() ?: 0.0
        return String.format(Locale.CHINA, "¥%.2f", amount)
    }

    private fun Any?.toMoneyAmountOrNull(): BigDecimal? {
        // Unlike toPriceText, an unreadable or negative amount gives null instead of zero. A
        // Number is converted through its string form, so 12.5 gives 12.5.
        val amount = when (this) {
            is BigDecimal -> this
            is Number -> toString().toBigDecimalOrNull()
            is String -> trim().toBigDecimalOrNull()
            else -> null
        }
        return amount?.takeIf { it.signum() >= 0 }
    }

    private fun Any?.toPurchasePriceText(): String? {
        // Returns null when there is no amount, which lets buildPurchaseInfo skip the price row.
        val amount = toDoubleValue() ?: return null
        return "入手价" + String.format(Locale.CHINA, "¥%.2f", amount)
    }

    private fun Any?.toDoubleValue(): Double? {
        // For example, " 3.2 " gives 3.2, while "abc", blank text or other types give null.
        return when (this) {
            is Number -> toDouble()
            is String -> trim().takeIf { it.isNotBlank() }?.toDoubleOrNull()
            else -> null
        }
    }

    private fun toQualityText(
        quality: Int?,
        options: List<MallQualityTypeDto>?,
        remoteDesc: String?,
        fallback: String
    ): String {
        // Priority order: the matched option's detail text, then the trimmed remote description,
        // then the option's display text, then the fallback.
        options.findRemoteOptionByCode(quality)
            ?.let(MallQualityTypeDto::remoteQualityDetailDisplayText)
            ?.let { return it }
        return remoteDesc?.trim()?.takeIf { it.isNotBlank() }
            ?: options.findRemoteOptionByCode(quality)
                ?.let(MallQualityTypeDto::remoteQualityDisplayText)
            ?: fallback
    }

    private fun toQualityTagText(
        quality: Int?,
        options: List<MallQualityTypeDto>?,
        fallback: String?
    ): String? {
        // In mapDetail the fallback is the condition text, which is never null, so the tag text
        // there is never null either.
        return options.findRemoteOptionByCode(quality)
            ?.let(MallQualityTypeDto::remoteQualityDisplayText)
            ?: fallback
    }

    private fun toQualityDescriptionText(
        quality: Int?,
        options: List<MallQualityTypeDto>?
    ): String? {
        // Null when no option matches, or when the matched option gives no description.
        return options.findRemoteOptionByCode(quality)
            ?.let(MallQualityTypeDto::remoteQualityDescriptionText)
    }
}
