/*
 * Carries the cleaned publish-note fields that WebPublishNoteParam.toInput produces.
 */
package com.solnodex.symphony.web

data class WebPublishNoteInput(
    val recordStoreId: String,
    val recordStoreTitle: String,
    val methodName: String?
)
