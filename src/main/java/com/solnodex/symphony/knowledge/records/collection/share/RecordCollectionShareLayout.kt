/*
 * Chooses whether shared records are arranged as a grid or a list.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionShareLayout {
    GRID,
    LIST,
}
