/*
 * Holds a store's basic profile form as immutable values with empty defaults. Audit-failed field
 * codes and image URLs are kept as sets beside the editable content.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

data class RecordStoreBasicForm(
    val images: List<OwnerImageItem> = emptyList(),
    val logo: OwnerImageItem? = null,
    val name: String = "",
    val businessHours: String = "",
    val region: RegionSelection = RegionSelection(),
    val detailAddress: String = "",
    val phone: String = "",
    val intro: String = "",
    val auditFailedFields: Set<Int> = emptySet(),
    val auditFailedImageUrls: Set<String> = emptySet(),
)
