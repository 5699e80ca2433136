/*
 * Final outcomes of an image load, each with a lowercase string for logs.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionShareImageTerminalState(
    val logValue: String,
) {
    SUCCESS("success"),
    DEFAULT_PLACEHOLDER("default_placeholder"),
}
