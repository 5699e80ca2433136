/*
 * Gives every lazy list entry a null content type; reading items[index] first makes an
 * out-of-range index throw.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

private class TimelineDateAxisItemContentTypeLambda(
    private val items: List<TimelineAxisItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
