/*
 * Snaps a horizontal list so that the gap between two neighbouring items, rather than a single
 * item, ends up in the middle. The scroll listener added in attachToRecyclerView records the
 * direction of the latest user-driven scroll in isLeftSwipe. findCenterView picks the adjacent
 * pair whose midpoint is nearest the center and uses that flag to return one member.
 * calculateDistanceToFinalSnap then uses the same flag to find that member's partner and measures
 * from their midpoint.
 */
package com.solnodex.symphony.mine.mine.recordwall.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class TwoItemCenterSnapHelper : LinearSnapHelper() {

    companion object {
        private const val VELOCITY_THRESHOLD = 10
        private const val VELOCITY_THRESHOLD_LEFT = 3000
    }

    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so the very first drag counts as a user action.
     */
    private var currState: Int = 0
    /**
     * Set from the sign of dx during user-driven scrolls, where positive dx makes it true. It
     * decides which pair member is returned as the snap view and which neighbour is used as the
     * reference.
     */
    private var isLeftSwipe: Boolean = true
    private var isUserAction: Boolean = false
    private var recyclerView: RecyclerView? = null

    private fun distanceToCenterBetweenTwoItems(layoutManager: LinearLayoutManager, targetView: View): Int {
        // 容器中心坐标
        val containerWidth = layoutManager.width

        val containerCenter = containerWidth / 2

        // 目标 View 中心坐标
        val viewCenter = layoutManager.getDecoratedLeft(targetView) +
                ((layoutManager.getDecoratedRight(targetView) - layoutManager.getDecoratedLeft(targetView)) / 2)

        // 拿相邻的View作为参考，用于获取“两个 item 中心”
        val pos = layoutManager.getPosition(targetView)
        // For a left swipe the target is the right member of its pair, so the reference is the
        // previous position; otherwise the target is the left member and the reference is the next
        // position.
        val refPos = if (isLeftSwipe) pos - 1 else pos + 1
        val refView = layoutManager.findViewByPosition(refPos)
        if (refView != null) {
            val refCenter = layoutManager.getDecoratedLeft(refView) +
                    ((layoutManager.getDecoratedRight(refView) - layoutManager.getDecoratedLeft(refView)) / 2)

            // Both branches yield the midpoint of the two centers. For example, centers 300 and
            // 700 give 500, and with width 1080 the result is 500 - 540 = -40, which moves the
            // midpoint onto 540. Without a laid-out neighbour, the target alone is centered.
            val offsetToCenter = if (isLeftSwipe) {
                refCenter + (viewCenter - refCenter) / 2
            } else {
                viewCenter + (refCenter - viewCenter) / 2
            }
            return offsetToCenter - containerCenter
        } else {
            return viewCenter - containerCenter
        }
    }

    private fun findCenterView(layoutManager: LinearLayoutManager): View? {
        if (layoutManager.childCount == 0) return null

        val containerWidth = layoutManager.width
        val containerCenter = containerWidth / 2

        var minDistance = Integer.MAX_VALUE
        var centerView: View? = null

        // Each index i is paired with child i + 1. Because the comparison is strict, a tie goes to
        // the pair met first: the highest-indexed pair for a left swipe and the lowest for a right
        // swipe.
        val list = getForArray(layoutManager.childCount)

        for (i in list) {
            val child = layoutManager.getChildAt(i)
            val refView = layoutManager.getChildAt(i + 1)
            if (child != null && refView != null) {
                val viewCenter = layoutManager.getDecoratedLeft(child) +
                        ((layoutManager.getDecoratedRight(child) - layoutManager.getDecoratedLeft(child)) / 2)
                val refViewCenter = layoutManager.getDecoratedLeft(refView) +
                        ((layoutManager.getDecoratedRight(refView) - layoutManager.getDecoratedLeft(refView)) / 2)
                val middle = viewCenter + (refViewCenter - viewCenter) / 2
                val distance = abs(containerCenter - middle)
                if (distance < minDistance) {
                    minDistance = distance
                    centerView = if (isLeftSwipe) refView else child
                }
            }
        }

        return centerView
    }

    /**
     * With fewer than two children both ranges are empty, so findCenterView returns null and
     * nothing snaps.
     */
    private fun getForArray(childCount: Int) =
        if (isLeftSwipe) childCount - 2 downTo 0 else 0 until childCount - 1

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only a drag starting from idle marks a user action, and idle clears it. Scrolls
                // that begin in settling, such as the snap's own scroll, therefore leave
                // isLeftSwipe unchanged.
                if (currState == RecyclerView.SCROLL_STATE_IDLE
                    && newState == RecyclerView.SCROLL_STATE_DRAGGING
                ) {
                    isUserAction = true
                }

                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isUserAction = false
                }
                currState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isUserAction && (currState == RecyclerView.SCROLL_STATE_DRAGGING
                            || currState == RecyclerView.SCROLL_STATE_SETTLING)
                ) {
                    isLeftSwipe = dx > 0
                }
            }
        })
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        if(layoutManager !is LinearLayoutManager) {
           return null
        }
        val out = IntArray(2) { 0 }
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenterBetweenTwoItems(layoutManager, targetView)
        } else {
            out[0] = 0
        }
        out[1] = 0
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            return findCenterView(layoutManager)
        }
        return null
    }
}
