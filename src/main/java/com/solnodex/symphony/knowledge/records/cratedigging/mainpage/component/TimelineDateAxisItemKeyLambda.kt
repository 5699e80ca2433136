/*
 * Adapts a key function that takes an index and an item into the index-only key lambda a lazy list
 * expects, looking the item up in items.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

private class TimelineDateAxisItemKeyLambda(
    private val key: (Int, TimelineAxisItem) -> Any,
    private val items: List<TimelineAxisItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
