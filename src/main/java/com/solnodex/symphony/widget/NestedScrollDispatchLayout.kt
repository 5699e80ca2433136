/*
 * Decides, once per gesture, where a vertical drag goes. The drag is either forwarded to a
 * scrollable RecyclerView found near this layout, or turned into nested scroll offered to
 * ancestors. On DOWN it resets state and starts a touch nested scroll. When a move passes the slop
 * mostly vertically, it searches a nearby ViewPager2's current page. If a RecyclerView is found,
 * it cancels its own children's touch, then replays a synthetic DOWN and the later events into
 * that RecyclerView, shifted into its coordinates. If none is found, it converts finger deltas
 * into pre-scroll and scroll. Every NestedScrollingChild3 method is handled by childHelper.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 容器 Layout：在嵌套滚动 API 中充当 NestedScrollingChild3。
 *
 * - 纵向拖动时，若附近 ViewPager2 的当前页中有可纵向滚动的 RecyclerView，则把触摸事件转发给它；
 * - 否则把纵向位移作为嵌套滚动分发给父布局。
 */
class NestedScrollDispatchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingChild3 {

    private val childHelper = NestedScrollingChildHelper(this)
    private val viewConfiguration = ViewConfiguration.get(context)
    private val touchSlop = viewConfiguration.scaledTouchSlop

    /**
     * Once this is set, every remaining event of the gesture goes to it and bypasses this layout's
     * children, until clearTouchState runs.
     */
    private var forwardingRecyclerView: RecyclerView? = null
    /**
     * This latches true for the rest of the gesture, so the search for a RecyclerView runs at most
     * once per gesture.
     */
    private var isVerticalDragging = false
    /**
     * initialX and initialY measure the slop over the total movement since DOWN. lastY tracks the
     * position the nested-scroll deltas are taken from.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var lastY = 0f
    /**
     * These arrays are reused on every move instead of being allocated per event.
     */
    private val consumed = IntArray(2)
    private val offsetInWindow = IntArray(2)
    private val nestedScrollConsumed = IntArray(2)
    private val locationOnScreen = IntArray(2)
    private val targetLocationOnScreen = IntArray(2)

    init {
        // The overridden setter writes to childHelper, which is already built because its property
        // is declared above this block.
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        childHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type
        )
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // The return value of startNestedScroll is ignored; without a cooperating ancestor,
            // later dispatches simply report nothing consumed.
            MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                lastY = ev.y
                isVerticalDragging = false
                forwardingRecyclerView = null
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                forwardingRecyclerView?.let { targetRecyclerView ->
                    dispatchTransformedTouchEvent(ev, targetRecyclerView)
                    return true
                }

                val dx = ev.x - initialX
                val dy = ev.y - initialY
                // With a slop of 16, a move of dx 5 and dy 20 starts a vertical drag. A move of dx
                // 30 and dy 20 does not start one, but a later move can still qualify once dy
                // exceeds dx.
                if (!isVerticalDragging && abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    isVerticalDragging = true
                    val targetRecyclerView = findCurrentRecyclerView()
                    if (targetRecyclerView != null) {
                        forwardingRecyclerView = targetRecyclerView
                        // Children drop their half-finished gesture first. The RecyclerView then
                        // gets a DOWN at the original point, followed by the current move, so it
                        // sees the whole drag from its start.
                        cancelChildTouch(ev)
                        dispatchInitialTouchEvent(ev, targetRecyclerView)
                        dispatchTransformedTouchEvent(ev, targetRecyclerView)
                        return true
                    }
                }

                // When no RecyclerView was found, the drag still counts as vertical and becomes
                // nested scroll for the rest of the gesture.
                if (isVerticalDragging) {
                    dispatchVerticalNestedScroll(ev.y)
                } else {
                    // Before the slop is crossed, lastY follows the finger, so the slop distance
                    // itself is never scrolled.
                    lastY = ev.y
                }
            }

            MotionEvent.ACTION_UP -> {
                forwardingRecyclerView?.let { targetRecyclerView ->
                    dispatchTransformedTouchEvent(ev, targetRecyclerView)
                    clearTouchState()
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                forwardingRecyclerView?.let { targetRecyclerView ->
                    dispatchTransformedTouchEvent(ev, targetRecyclerView)
                    clearTouchState()
                    return true
                }
            }
        }

        // Children still see every event that is not forwarded. Returning true on DOWN keeps the
        // rest of the gesture coming here even when no child takes it.
        val handled = super.dispatchTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN ||
                isVerticalDragging
        // State is cleared after the children have seen UP or CANCEL.
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            clearTouchState()
        }
        return handled
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isVerticalDragging || super.onTouchEvent(event)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    /**
     * The cancel goes through super, so it reaches the child touch target without re-entering this
     * layout's own forwarding logic.
     */
    private fun cancelChildTouch(ev: MotionEvent) {
        val cancel = MotionEvent.obtain(ev)
        cancel.action = MotionEvent.ACTION_CANCEL
        super.dispatchTouchEvent(cancel)
        cancel.recycle()
    }

    private fun clearTouchState() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
        forwardingRecyclerView = null
        isVerticalDragging = false
    }

    private fun dispatchInitialTouchEvent(ev: MotionEvent, targetRecyclerView: RecyclerView) {
        // This uses the gesture's original downTime and the DOWN coordinates, with a single
        // pointer.
        val down = MotionEvent.obtain(ev.downTime, ev.eventTime, MotionEvent.ACTION_DOWN, initialX, initialY, ev.metaState)
        dispatchTransformedTouchEvent(down, targetRecyclerView)
        down.recycle()
    }

    private fun dispatchTransformedTouchEvent(ev: MotionEvent, targetRecyclerView: RecyclerView) {
        // The copy keeps the caller's event unchanged by the coordinate shift.
        val transformed = MotionEvent.obtain(ev)
        offsetEventToTarget(transformed, targetRecyclerView)
        targetRecyclerView.dispatchTouchEvent(transformed)
        transformed.recycle()
    }

    private fun dispatchVerticalNestedScroll(rawY: Float) {
        // A finger moving up gives a positive dy; for example, lastY 500 and rawY 480 give 20.
        // Moves under one pixel return early without updating lastY, so small moves add up.
        val dy = (lastY - rawY).toInt()
        if (dy == 0) {
            return
        }

        // The arrays are cleared so values from the previous move cannot leak into this one.
        consumed.fill(0)
        offsetInWindow.fill(0)
        nestedScrollConsumed.fill(0)

        dispatchNestedPreScroll(
            0,
            dy,
            consumed,
            offsetInWindow,
            ViewCompat.TYPE_TOUCH
        )

        // If dy is 20 and the parent pre-consumes 12, then 8 is offered next as unconsumed.
        val remaining = dy - consumed[1]
        if (remaining != 0) {
            // This layout scrolls nothing itself, so both consumed deltas are 0;
            // nestedScrollConsumed is not read afterwards.
            dispatchNestedScroll(
                0,
                0,
                0,
                remaining,
                offsetInWindow,
                ViewCompat.TYPE_TOUCH,
                nestedScrollConsumed
            )
        }

        // offsetInWindow[1] is how far an ancestor moved this view. If the view moved up by 8,
        // lastY becomes rawY + 8, which matches where the still finger will read next.
        lastY = rawY - offsetInWindow[1]
    }

    private fun findCurrentRecyclerView(): RecyclerView? {
        val viewPager2 = findNearbyViewPager() ?: return null
        // ViewPager2's first child is its internal RecyclerView. currentPage is null when the
        // current item has no laid-out view.
        val viewPager2Child = viewPager2.getChildAt(0)
        val currentPage = (viewPager2Child as? RecyclerView)?.layoutManager
            ?.findViewByPosition(viewPager2.currentItem)
        // The search starts at the current page when it is laid out, otherwise at the pager. The
        // pager's own internal RecyclerView is skipped. The first shown, vertically scrollable
        // match in depth-first order wins.
        return findVerticalRecyclerView(
            currentPage ?: viewPager2,
            viewPager2Child as? RecyclerView
        )
    }

    /**
     * This walks up the ancestors and searches, at each level, only the sibling branches other
     * than the one it came from. The closest level wins. Neither this layout's own descendants nor
     * the ancestors themselves are ever matched.
     */
    private fun findNearbyViewPager(): ViewPager2? {
        var current: ViewGroup? = parent as? ViewGroup
        var child: View = this

        while (current != null) {
            findSiblingViewPager(current, child)?.let { return it }

            child = current
            current = current.parent as? ViewGroup
        }

        return null
    }

    /**
     * Children are tried in index order, and the first pager found in any of them is returned.
     */
    private fun findSiblingViewPager(parent: ViewGroup, excludedChild: View): ViewPager2? {
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            if (child != excludedChild) {
                findViewPager(child)?.let { return it }
            }
        }
        return null
    }

    private fun findVerticalRecyclerView(
        root: View,
        excludedRecyclerView: RecyclerView?
    ): RecyclerView? {
        // A RecyclerView that cannot scroll in either direction is not returned, but its own
        // children are still searched below.
        if (root is RecyclerView && root !== excludedRecyclerView && root.isShown && (root.canScrollVertically(-1) || root.canScrollVertically(1))) {
            return root
        }

        if (root is ViewGroup) {
            for (index in 0 until root.childCount) {
                val childNode = root.getChildAt(index)
                val recyclerView =
                    findVerticalRecyclerView(childNode, excludedRecyclerView)
                if (recyclerView != null) {
                    return recyclerView
                }
            }
        }

        return null
    }

    /**
     * The search is depth-first and checks the root before its children. It stops at the first
     * pager and does not look inside it.
     */
    private fun findViewPager(root: View): ViewPager2? {
        if (root is ViewPager2) {
            return root
        }

        if (root is ViewGroup) {
            for (index in 0 until root.childCount) {
                val childNode = root.getChildAt(index)
                val viewPager = findViewPager(childNode)
                if (viewPager != null) {
                    return viewPager
                }
            }
        }

        return null
    }

    /**
     * Both views' screen positions convert this layout's coordinates into the target's. For
     * example, with this layout at y 100 and the target at y 300, y 250 becomes 50.
     */
    private fun offsetEventToTarget(ev: MotionEvent, target: View) {
        getLocationOnScreen(locationOnScreen)
        target.getLocationOnScreen(targetLocationOnScreen)
        ev.offsetLocation(
            (locationOnScreen[0] - targetLocationOnScreen[0]).toFloat(),
            (locationOnScreen[1] - targetLocationOnScreen[1]).toFloat()
        )
    }
}
