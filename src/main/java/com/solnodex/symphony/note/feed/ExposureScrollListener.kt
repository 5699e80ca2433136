/*
 * Keeps a running vertical scroll total in a Ref shared with the fragment, which drives the header
 * shadow alpha, and asks for an exposure check once scrolling settles.
 */
package com.solnodex.symphony.note.feed

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class ExposureScrollListener(
    private val totalScrollY: Ref.IntRef,
    private val fragment: CommunityFeedFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // State 0 is RecyclerView's idle state, so checks fire only when scrolling stops.
        if (fragment.shouldTrackBehaviorExposure() && newState == 0) {
            fragment.scheduleExposureCheck()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        totalScrollY.element += dy
        fragment.updateShadowAlpha(totalScrollY.element)
    }
}
