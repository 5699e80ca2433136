/*
 * Records a published note and exposes its note and store ids as a string map.
 */
package com.solnodex.symphony.web

data class WebPublishNoteResult(
    val noteId: String,
    val storeId: String?,
    val methodName: String?
) {
    /**
     * A null storeId becomes "", and methodName is left out of the map.
     */
    fun methodParam(): Map<String, String> {
        return mapOf(
            "noteId" to noteId,
            "storeId" to (storeId ?: "")
        )
    }
}
