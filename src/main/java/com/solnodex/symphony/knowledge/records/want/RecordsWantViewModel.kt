/*
 * Sets the want-list page size and computes the next page key; paging ends on an empty page or
 * once the total is reached.
 */
package com.solnodex.symphony.knowledge.records.want

const val RECORDS_WANT_PAGE_SIZE = 30

fun nextRecordsWantPageKey(
    currentKey: RecordsWantPageKey,
    resultSize: Int,
    total: Int,
): RecordsWantPageKey? {
    if (resultSize == 0) return null

    val nextLoadedCount = currentKey.loadedCount + resultSize
    // Example: key (2, 30) plus 30 more against a total of 75 gives (3, 60); 15 more reaches 75
    // and returns null.
    return if (nextLoadedCount < total) {
        RecordsWantPageKey(
            pageNumber = currentKey.pageNumber + 1,
            loadedCount = nextLoadedCount,
        )
    } else {
        null
    }
}
