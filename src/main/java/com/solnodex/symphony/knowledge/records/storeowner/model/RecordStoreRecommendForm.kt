/*
 * Form with the store's recommended releases as editable items; empty by default.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

data class RecordStoreRecommendForm(
    val releases: List<EditableReleaseItem> = emptyList()
)
