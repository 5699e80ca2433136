/*
 * Adapts a per-item key function to an index lookup, resolving each index against the captured
 * list.
 */
package com.solnodex.symphony.search.compose

import com.solnodex.symphony.search.viewmodel.ComprehensiveItem

internal class ItemKeyAt(
    private val key: (ComprehensiveItem) -> Any,
    private val items: List<ComprehensiveItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
