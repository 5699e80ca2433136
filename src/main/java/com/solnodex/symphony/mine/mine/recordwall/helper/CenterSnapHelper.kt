/*
 * Snaps a horizontally scrolling list so that the child whose decorated center is nearest the
 * middle of the layout manager's width comes to rest exactly there. SnapHelper first asks
 * findSnapView for a target, which delegates to findCenterView. It then asks
 * calculateDistanceToFinalSnap how far to scroll, which measures that same view with
 * distanceToCenter.
 */
package com.solnodex.symphony.mine.mine.recordwall.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CenterSnapHelper : LinearSnapHelper() {

    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    /**
     * Returns the signed offset of the view's center from the container center. With width 1080
     * (center 540) and a view spanning 600 to 900 (center 750), the result is 210, and scrolling
     * by 210 brings it to the middle; a view left of center gives a negative value.
     */
    private fun distanceToCenter(layoutManager: LinearLayoutManager, targetView: View): Int {
        val containerWidth = layoutManager.width
        val containerCenter = containerWidth / 2

        val viewCenter = (layoutManager.getDecoratedLeft(targetView) +
                (layoutManager.getDecoratedRight(targetView) -
                        layoutManager.getDecoratedLeft(targetView)) / 2)
        return viewCenter - containerCenter
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }



    /**
     * Only the x component is ever set, so layouts that do not scroll horizontally get [0, 0] and
     * are not moved.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2) { 0 }
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager as LinearLayoutManager, targetView)
        }
        out[1] = 0
        return out
    }

    /**
     * Measures only the horizontal center of each attached child and keeps the nearest one.
     * Because the comparison is strict, a tie keeps the lower child index, and an empty layout
     * yields null so no snap happens.
     */
    private fun findCenterView(layoutManager: LinearLayoutManager): View? {
        if (layoutManager.childCount == 0) return null

        val containerWidth = layoutManager.width
        val containerCenter = containerWidth / 2

        var minDistance = Integer.MAX_VALUE
        var centerView: View? = null

        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val viewCenter = (layoutManager.getDecoratedLeft(child) +
                    (layoutManager.getDecoratedRight(child) -
                            layoutManager.getDecoratedLeft(child)) / 2)
            val distance = abs(viewCenter - containerCenter)

            if (distance < minDistance) {
                minDistance = distance
                centerView = child
            }
        }
        return centerView
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
           return findCenterView(layoutManager)
        }
        return null
    }

}
