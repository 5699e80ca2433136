/*
 * Adapts a per-item content-type function to an index lookup, reading each index from the captured
 * item list.
 */
package com.solnodex.symphony.search.compose

import com.solnodex.symphony.search.viewmodel.ComprehensiveItem

internal class ItemContentTypeAt(
    private val contentType: (ComprehensiveItem) -> Any?,
    private val items: List<ComprehensiveItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
