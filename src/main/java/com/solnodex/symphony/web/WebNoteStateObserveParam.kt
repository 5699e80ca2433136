/*
 * Carries an observe request and reduces its note-id list to a filter set.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebNoteStateObserveParam(
    @SerializedName("methodName")
    val methodName: String? = null,
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("noteIdFilter")
    val noteIdFilter: List<String>? = null
) {
    /**
     * A null list yields an empty set; ids are trimmed, blanks dropped and duplicates merged, so
     * [" a ", "a", " "] becomes {"a"}.
     */
    fun normalizedNoteIdFilter(): Set<String> {
        return noteIdFilter.orEmpty()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toSet()
    }
}
