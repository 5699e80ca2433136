/*
 * Smoothly scrolls a RecyclerView with a LinearLayoutManager until the target item sits at the
 * start; any other layout manager makes this do nothing.
 */
package com.solnodex.infra.tool.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import splitties.init.appCtx

fun RecyclerView.smoothScrollToPositionStart(
    position: Int
) {
    (layoutManager as? LinearLayoutManager)?.let {
        it.startSmoothScroll(
            object : LinearSmoothScroller(appCtx) {
                override fun getVerticalSnapPreference(): Int {
                    // Only the vertical preference is overridden, so in vertical lists the item's
                    // top lines up with the list's top.
                    return SNAP_TO_START
                }
            }.apply {
                targetPosition = position
            }
        )
    }
}
