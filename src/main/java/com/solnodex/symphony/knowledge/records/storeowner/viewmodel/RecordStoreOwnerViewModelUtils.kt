/*
 * Pure helpers for the record-store owner view model: they decide whether an activity draft may be
 * used or is empty, clear audit-failure markers on the basic and activity forms, reorder lists,
 * and validate and convert release selections. On the image-audit path, clearChangedImageAudit
 * calls nextFailedImageAuditUrls, which uses auditSourceUrls to compare URL sets. Each of these
 * returns an updated copy of the form. toOwnerReleaseRequestItems does no checks of its own, so
 * validation rests on validateOwnerReleases.
 */
package com.solnodex.symphony.knowledge.records.storeowner.viewmodel

import com.solnodex.symphony.common.data.solnodex.OwnerReleaseRequestItem
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreBasicForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState
import com.solnodex.symphony.knowledge.records.storeowner.model.isValidOptionalPrice
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_RELEASE_COUNT

internal const val ENABLE_ACTIVITY_DRAFT = false

internal fun RecordStoreOwnerUiState.canUseActivityDraft(): Boolean {
    return canUseActivityDraft(
        storeId = storeId,
        activityId = activityId,
        activityMode = activityMode
    )
}

/**
 * A draft needs a store id. In CREATE mode that is enough; any other mode also needs an activity
 * id. For example, storeId "s" with a null activityId gives true in CREATE and false otherwise.
 */
internal fun canUseActivityDraft(
    storeId: String?,
    activityId: String?,
    activityMode: RecordStoreOwnerActivityMode
): Boolean {
    return storeId != null && (activityMode == RecordStoreOwnerActivityMode.CREATE || activityId != null)
}

/**
 * True only when every editable field is unset: null cover and times, blank text including the
 * region's display name, and no intro images or releases.
 */
internal fun RecordStoreActivityForm.isEmptyDraft(): Boolean {
    return cover == null &&
        title.isBlank() &&
        startTimeMillis == null &&
        endTimeMillis == null &&
        region.displayName.isBlank() &&
        detailAddress.isBlank() &&
        phone.isBlank() &&
        introText.isBlank() &&
        introImages.isEmpty() &&
        releases.isEmpty()
}

/**
 * Removes the given field codes from the failure set. Failed image URLs are kept unless
 * clearImageUrls is true.
 */
internal fun RecordStoreBasicForm.clearAudit(
    vararg fieldCodes: Int,
    clearImageUrls: Boolean = false
): RecordStoreBasicForm {
    return copy(
        auditFailedFields = auditFailedFields - fieldCodes.toSet(),
        auditFailedImageUrls = if (clearImageUrls) emptySet() else auditFailedImageUrls
    )
}

internal fun RecordStoreActivityForm.clearAudit(
    vararg fieldCodes: Int,
    clearImageUrls: Boolean = false
): RecordStoreActivityForm {
    return copy(
        auditFailedFields = auditFailedFields - fieldCodes.toSet(),
        auditFailedImageUrls = if (clearImageUrls) emptySet() else auditFailedImageUrls
    )
}

/**
 * Collects source, remoteUrl and displaySource of each image, dropping nulls and blanks and
 * de-duplicating, so any of the three can match an audit URL.
 */
private fun auditSourceUrls(images: List<OwnerImageItem>): Set<String> {
    return images
        .flatMap { listOf(it.source, it.remoteUrl, it.displaySource) }
        .mapNotNull { it?.ifBlank { null } }
        .toSet()
}

/**
 * Returns the failed URLs that no changed image carries. Example: with no recorded URLs, the field
 * failed, previous images {a, b} and changed images {b, c}, failedUrls is {a, b} and the result is
 * {a}.
 */
private fun nextFailedImageAuditUrls(
    fieldCode: Int,
    auditFailedFields: Set<Int>,
    auditFailedImageUrls: Set<String>,
    previousImages: List<OwnerImageItem>,
    changedImages: List<OwnerImageItem>
): Set<String> {
    // Without recorded failed URLs, treat all previous image sources as failed if the field failed audit.
    val failedUrls = auditFailedImageUrls.takeIf { it.isNotEmpty() }
        ?: auditSourceUrls(previousImages).takeIf { fieldCode in auditFailedFields }
        ?: emptySet()
    return failedUrls - auditSourceUrls(changedImages)
}

internal fun RecordStoreBasicForm.clearChangedImageAudit(
    fieldCode: Int,
    previousImages: List<OwnerImageItem>,
    changedImages: List<OwnerImageItem>
): RecordStoreBasicForm {
    val nextFailedUrls = nextFailedImageAuditUrls(
        fieldCode = fieldCode,
        auditFailedFields = auditFailedFields,
        auditFailedImageUrls = auditFailedImageUrls,
        previousImages = previousImages,
        changedImages = changedImages
    )
    // The field code stays failed while any URL remains and is dropped once none do.
    return copy(
        auditFailedFields = if (nextFailedUrls.isEmpty()) auditFailedFields - fieldCode else auditFailedFields,
        auditFailedImageUrls = nextFailedUrls
    )
}

internal fun RecordStoreActivityForm.clearChangedImageAudit(
    fieldCode: Int,
    previousImages: List<OwnerImageItem>,
    changedImages: List<OwnerImageItem>
): RecordStoreActivityForm {
    val nextFailedUrls = nextFailedImageAuditUrls(
        fieldCode = fieldCode,
        auditFailedFields = auditFailedFields,
        auditFailedImageUrls = auditFailedImageUrls,
        previousImages = previousImages,
        changedImages = changedImages
    )
    return copy(
        auditFailedFields = if (nextFailedUrls.isEmpty()) auditFailedFields - fieldCode else auditFailedFields,
        auditFailedImageUrls = nextFailedUrls
    )
}

/**
 * Removes the item first, then inserts it into the shortened list, so [a, b, c].moveItem(0, 2)
 * gives [b, c, a]. Invalid or equal indices return this list unchanged.
 */
internal fun <T> List<T>.moveItem(fromIndex: Int, toIndex: Int): List<T> {
    if (fromIndex !in indices || toIndex !in indices || fromIndex == toIndex) return this
    val next = toMutableList()
    val item = next.removeAt(fromIndex)
    next.add(toIndex, item)
    return next
}

/**
 * Checks run in order and return the first failure's message: a count above MAX_RELEASE_COUNT,
 * then a missing releaseId, then a price rejected by isValidOptionalPrice. Null means every check
 * passed.
 */
internal fun validateOwnerReleases(releases: List<EditableReleaseItem>): String? {
    if (releases.size > MAX_RELEASE_COUNT) return "最多可选择 12 张唱片"
    if (releases.any { it.releaseId == null }) return "唱片信息异常，请重新选择"
    if (releases.any { !isValidOptionalPrice(it.price) }) return "请填入正确的线下门店售卖价格"
    return null
}

/**
 * Positions are 1-based list order. The price is trimmed and loses trailing dots, so " 12. "
 * becomes "12", and blank or "." becomes null.
 */
internal fun List<EditableReleaseItem>.toOwnerReleaseRequestItems(): List<OwnerReleaseRequestItem> {
    return mapIndexed { index, item ->
        OwnerReleaseRequestItem(
            item.releaseId,
            item.price.trim().trimEnd('.').ifBlank { null },
            index + 1
        )
    }
}
