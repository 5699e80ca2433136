/*
 * Converts server responses for the store owner screens into editable form models and picker
 * options, with no shared state: every function is a pure mapping. Activity and store details
 * become forms that clip text to fixed maximum lengths, pick one image list and carry
 * audit-failure markers. Release list items and region children map to nullable items so callers
 * can drop unusable entries. toActivityForm takes its releases already mapped, so callers convert
 * release items with toEditableReleaseItem first.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import com.solnodex.symphony.common.data.solnodex.RegionChildrenResponse
import com.solnodex.symphony.common.data.solnodex.StoreActivityDetailResponse
import com.solnodex.symphony.common.data.solnodex.StoreDetailImageCheckResponse
import com.solnodex.symphony.common.data.solnodex.StoreDetailResponse
import com.solnodex.symphony.common.data.solnodex.StoreReleaseListItemResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreBasicForm
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizeStorePhoneInput
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionOption
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelectLevel
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelection
import com.solnodex.symphony.knowledge.records.storeowner.model.toOwnerDayEndMillis
import com.solnodex.symphony.knowledge.records.storeowner.model.trimMax
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_ACTIVITY_INTRO_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_ACTIVITY_TITLE_LENGTH
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_BUSINESS_HOURS_LENGTH
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_NAME_LENGTH

internal fun StoreActivityDetailResponse.toActivityForm(
    releases: List<EditableReleaseItem>
): RecordStoreActivityForm {
    // Intro images come from introImages when any non-blank entry exists, otherwise from the
    // check-list URLs; the result is deduplicated and capped at MAX_ACTIVITY_INTRO_IMAGE_COUNT.
    val imageUrlList = resolveOwnerImageUrls(introImages, introImageCheckList, maxCount = MAX_ACTIVITY_INTRO_IMAGE_COUNT)
    // The start time is only normalized to milliseconds, while the end time is also passed through
    // toOwnerDayEndMillis. districtName falls back to district only when districtName is null or
    // blank.
    return RecordStoreActivityForm(
        cover = coverImage
            ?.takeIf { it.isNotBlank() }
            ?.let { OwnerImageItem(source = it) },
        title = title.orEmpty().trimMax(MAX_ACTIVITY_TITLE_LENGTH),
        startTimeMillis = startTime.normalizeOwnerTimestamp(),
        endTimeMillis = endTime.normalizeOwnerTimestamp()?.toOwnerDayEndMillis(),
        region = RegionSelection(
            provinceCode = provinceCode.orEmpty(),
            provinceName = provinceName.orEmpty(),
            cityCode = cityCode.orEmpty(),
            cityName = cityName.orEmpty(),
            districtCode = districtCode.orEmpty(),
            districtName = districtName?.takeIf { it.isNotBlank() } ?: district.orEmpty()
        ),
        detailAddress = address.orEmpty().trimMax(50),
        phone = normalizeStorePhoneInput(phone.orEmpty()),
        introText = introText.orEmpty().trimMax(300),
        introImages = imageUrlList.map { OwnerImageItem(source = it) },
        releases = releases,
        auditFailedFields = validField.orEmpty().toSet(),
        auditFailedImageUrls = introImageCheckList.invalidImageUrls()
    )
}

internal fun StoreDetailResponse.toBasicForm(): RecordStoreBasicForm {
    // Store images follow the same rule as activity intro images: non-blank direct images win,
    // otherwise check-list URLs are used, capped at MAX_STORE_IMAGE_COUNT.
    val imageUrlList = resolveOwnerImageUrls(images, imageCheckList, maxCount = MAX_STORE_IMAGE_COUNT)
    // intro uses storeIntro whenever it is non-null, even if blank; the plain intro field is read
    // only when storeIntro is null.
    return RecordStoreBasicForm(
        images = imageUrlList.map { OwnerImageItem(source = it) },
        logo = logo
            ?.takeIf { it.isNotBlank() }
            ?.let { OwnerImageItem(source = it) },
        name = name.orEmpty().trimMax(MAX_STORE_NAME_LENGTH),
        businessHours = businessHours.orEmpty().trimMax(MAX_STORE_BUSINESS_HOURS_LENGTH),
        region = RegionSelection(
            provinceCode = provinceCode.orEmpty(),
            provinceName = provinceName.orEmpty(),
            cityCode = cityCode.orEmpty(),
            cityName = cityName.orEmpty(),
            districtCode = districtCode.orEmpty(),
            districtName = districtName?.takeIf { it.isNotBlank() } ?: district.orEmpty()
        ),
        detailAddress = address.orEmpty().trimMax(50),
        phone = normalizeStorePhoneInput(phone.orEmpty()),
        intro = (storeIntro ?: intro).orEmpty().trimMax(300),
        auditFailedFields = validField.orEmpty().toSet(),
        auditFailedImageUrls = imageCheckList.invalidImageUrls()
    )
}

internal fun StoreReleaseListItemResponse.toEditableReleaseItem(): EditableReleaseItem? {
    // A missing or blank entityId returns null, so a list mapped with mapNotNull skips the entry
    // instead of producing a record with no id. A null formatType becomes -1 below.
    val recordId = entityId?.takeIf { it.isNotBlank() } ?: return null
    return EditableReleaseItem(
        record = RecordEntity(
            entityId = recordId,
            cover = cover,
            title = title.orEmpty(),
            releaseYear = releaseYear,
            catNoList = catNoList.orEmpty(),
            country = country.orEmpty(),
            artistNames = artistNames.orEmpty(),
            format = format,
            styleOrGenre = styleOrGenre,
            action = action,
            status = status,
            recordMarkStatus = recordMarkStatus,
            formatType = formatType ?: -1,
            subFormatType = subFormatType
        ),
        price = price.orEmpty()
    )
}

internal fun RegionChildrenResponse.toRegionOption(): RegionOption? {
    // code is preferred and cityCode is the fallback; null is returned when both are blank or
    // missing, or when the name is blank.
    val regionCode = code?.takeIf { it.isNotBlank() } ?: cityCode?.takeIf { it.isNotBlank() } ?: return null
    val displayName = name?.takeIf { it.isNotBlank() } ?: return null
    return RegionOption(
        code = regionCode,
        name = displayName,
        level = RegionSelectLevel.fromApiLevel(level)
    )
}

// Values below 10^10 are treated as seconds and converted to milliseconds.
private fun Long?.normalizeOwnerTimestamp(): Long? {
    // For example, 1_700_000_000 becomes 1_700_000_000_000, while 1_700_000_000_000 is returned
    // unchanged. Zero and negative values are also left as they are.
    return this?.let { value ->
        if (value in 1L until 10_000_000_000L) value * 1000L else value
    }
}

private fun resolveOwnerImageUrls(
    images: List<String>?,
    imageCheckList: List<StoreDetailImageCheckResponse>?,
    maxCount: Int
): List<String> {
    // Entries are trimmed before the blank check, so [" a ", "", "a"] becomes ["a", "a"] and then
    // ["a"] after distinct. The fallback list is read only when no direct entry survives.
    val directImages = images.orEmpty().mapNotNull { it.validOwnerImageUrl() }
    return directImages
        .ifEmpty { imageCheckList.orEmpty().mapNotNull { it.url.validOwnerImageUrl() } }
        .distinct()
        .take(maxCount)
}

private fun List<StoreDetailImageCheckResponse>?.invalidImageUrls(): Set<String> {
    // A null check list yields an empty set. Only entries whose validStatus equals
    // AUDIT_IMAGE_INVALID_STATUS count, and their URLs are trimmed the same way as the displayed
    // images, so the two sets can be matched.
    return orEmpty()
        .filter { it.validStatus == AUDIT_IMAGE_INVALID_STATUS }
        .mapNotNull { it.url.validOwnerImageUrl() }
        .toSet()
}

private fun String?.validOwnerImageUrl(): String? {
    // The returned value is the trimmed string, not the original.
    return this?.trim()?.takeIf { it.isNotBlank() }
}

private const val RECORD_STORE_AUDIT_STATUS_PENDING = 10
/**
 * A validStatus of 0 in an image check entry marks that image as failed in the audit.
 */
private const val AUDIT_IMAGE_INVALID_STATUS = 0
