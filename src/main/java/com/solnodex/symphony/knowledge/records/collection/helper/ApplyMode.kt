/*
 * Plain enum of four constants that carries no data or behaviour here.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

enum class ApplyMode {
    BY_IDS,

    CLEAR_ALL_OWNED,

    CLEAR_ALL_WANTED,

    RELOAD_ONLY,
}
