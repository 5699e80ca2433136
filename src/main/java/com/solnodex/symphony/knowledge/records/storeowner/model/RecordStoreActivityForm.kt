/*
 * Holds a store activity form as immutable values with empty or null defaults, so the no-argument
 * constructor is a blank form. Audit-failed field codes and image URLs are kept as sets next to
 * the content.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

data class RecordStoreActivityForm(
    val cover: OwnerImageItem? = null,
    val title: String = "",
    val startTimeMillis: Long? = null,
    val endTimeMillis: Long? = null,
    val region: RegionSelection = RegionSelection(),
    val detailAddress: String = "",
    val phone: String = "",
    val introText: String = "",
    val introImages: List<OwnerImageItem> = emptyList(),
    val releases: List<EditableReleaseItem> = emptyList(),
    val auditFailedFields: Set<Int> = emptySet(),
    val auditFailedImageUrls: Set<String> = emptySet(),
)
