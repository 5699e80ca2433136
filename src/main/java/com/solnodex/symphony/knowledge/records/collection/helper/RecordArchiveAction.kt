/*
 * Pairs each archive action with its wire string. fromWire ignores case, so "ADDARCHIVE" yields
 * ADD_ARCHIVE, and null or unknown input yields null.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

enum class RecordArchiveAction(val wireName: String) {
    ADD_ARCHIVE("addArchive"),
    ADD_TO_GROUPS("addToGroups"),
    REMOVE_FROM_GROUPS("removeFromGroups"),
    DELETE_ARCHIVE("deleteArchive");

    companion object {
        fun fromWire(raw: String?): RecordArchiveAction? {
            return entries.firstOrNull { it.wireName.equals(raw, ignoreCase = true) }
        }
    }
}
