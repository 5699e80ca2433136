/*
 * Stops a ViewPager2 from paging while the user drags vertically inside it. Registered on the
 * pager's inner RecyclerView, it watches each gesture without consuming it. Once movement past
 * touch slop is mostly vertical, paging input is turned off; if mostly horizontal, the value saved
 * at down stays. Up, cancel, detach or a 350 ms delayed runnable write the saved value back.
 * attach works only after the pager has created its inner RecyclerView, and repeated calls add the
 * listener once.
 */
package com.solnodex.symphony.widget

import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ViewPager2VerticalDragGuard(
    private val viewPager: ViewPager2,
    private val onTouchDown: (() -> Unit)? = null
) :
    RecyclerView.SimpleOnItemTouchListener() {

    private val touchSlop = ViewConfiguration.get(viewPager.context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Pager input state captured at each down and at attach; every restore writes this value back.
     */
    private var originalUserInputEnabled = true
    /**
     * Set once the first direction past slop is decided, so later moves in the same gesture cannot
     * change it.
     */
    private var gestureLocked = false
    private var attachedRecyclerView: RecyclerView? = null
    private val restoreUserInputRunnable = Runnable { restoreUserInput() }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        handleTouchEvent(e)
        // Always false, so events still reach the pager and its pages; this listener only observes
        // them.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        handleTouchEvent(e)
    }

    private fun handleTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onTouchDown?.invoke()
                // A pending restore from an earlier gesture is cancelled so it cannot change the
                // input state in the middle of this gesture.
                attachedRecyclerView?.removeCallbacks(restoreUserInputRunnable)
                initialX = event.x
                initialY = event.y
                originalUserInputEnabled = viewPager.isUserInputEnabled
                gestureLocked = false
                viewPager.isUserInputEnabled = originalUserInputEnabled
            }

            MotionEvent.ACTION_MOVE -> {
                if (gestureLocked) {
                    return
                }

                val dx = abs(event.x - initialX)
                val dy = abs(event.y - initialY)
                when {
                    // Example with a slop of 8: dx 3 and dy 12 lock vertical, dx 12 and dy 3 lock
                    // horizontal, and dx 6 with dy 7 decides nothing yet.
                    dy > touchSlop && dy > dx -> {
                        gestureLocked = true
                        viewPager.isUserInputEnabled = false
                        // The delayed restore turns paging back on even if no up or cancel ever
                        // arrives.
                        attachedRecyclerView?.postDelayed(
                            restoreUserInputRunnable,
                            RESTORE_USER_INPUT_DELAY_MS
                        )
                    }

                    dx > touchSlop && dx > dy -> {
                        gestureLocked = true
                        viewPager.isUserInputEnabled = originalUserInputEnabled
                    }
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> restoreUserInput()
        }
    }

    private fun restoreUserInput() {
        attachedRecyclerView?.removeCallbacks(restoreUserInputRunnable)
        viewPager.isUserInputEnabled = originalUserInputEnabled
        gestureLocked = false
    }

    fun attach() {
        if (attachedRecyclerView != null) {
            return
        }
        // Returns without attaching if the pager's first child is not a RecyclerView.
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return
        originalUserInputEnabled = viewPager.isUserInputEnabled
        recyclerView.addOnItemTouchListener(this)
        attachedRecyclerView = recyclerView
    }

    fun detach() {
        attachedRecyclerView?.removeOnItemTouchListener(this)
        attachedRecyclerView = null
        restoreUserInput()
    }

    companion object {
        private const val RESTORE_USER_INPUT_DELAY_MS = 350L
    }
}
