/*
 * Pairs a record store's id with its title as an immutable value.
 */
package com.solnodex.symphony.note.publish

data class SelectedRecordStore(
    val storeId: String,
    val storeTitle: String
)
