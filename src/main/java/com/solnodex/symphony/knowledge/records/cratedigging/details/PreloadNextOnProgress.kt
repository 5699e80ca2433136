package com.solnodex.symphony.knowledge.records.cratedigging.details

/**
 * @param t: Pair<page, current real offset>
 */
internal fun preloadNextOnProgress(t: Pair<Int, Float>, onPreloadNext: (preloadPage: Int) -> Unit) {
    val (page, pageOffset) = t
    // Only a positive offset triggers a preload, and zero does nothing.
    if (pageOffset > 0) {
        onPreloadNext(page)
    }
}
