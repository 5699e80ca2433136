/*
 * Turns taps on RecyclerView rows into position callbacks while an ItemTouchHelper stays attached
 * with the given drag and swipe directions. A touch listener records the down point and the row
 * under it, dims that row to 0.6 alpha, and passes each intercepted event to a gesture detector.
 * On a single tap the detector checks that the finger stayed within 10 px and is over the same row
 * before calling clickListener with that row's adapter position. The pressed row sits in a
 * companion weak reference shared by all instances, and clearPressView restores its alpha on up,
 * cancel or the next down.
 */
package com.solnodex.symphony.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.math.abs

class ScrollFixItemTouchHelper(
    private val recyclerView: RecyclerView,
    dragDirs: Int = 0,
    swipeDirs: Int = 0,
    private val clickListener: (Int) -> Unit,
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    private var initialX: Float = 0F
    private var initialY: Float = 0F
    /**
     * Hash code of the row under the last down, or null if there was none; it is compared with the
     * row under the tap-up so a tap that slid onto another row is dropped.
     */
    private var pressViewCode: Int? = null
    private val gestureDetector = GestureDetectorCompat(
        recyclerView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val dx = e.x - initialX
                val dy = e.y - initialY
                // Example: a down at (100, 200) and an up at (105, 208) give dx 5 and dy 8, so the
                // tap counts; a 12 px drift on either axis drops it.
                if (abs(dx) > 10 || abs(dy) > 10) {
                    return false
                }
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                // When no row is under the tap, 0 is compared instead, which a null pressViewCode
                // never equals, so the tap is ignored.
                return if (pressViewCode != (child?.hashCode() ?: 0)) {
                    false
                } else {
                    child?.let {
                        val position = recyclerView.getChildAdapterPosition(it)
                        if (position != RecyclerView.NO_POSITION) {
                            clickListener.invoke(position)
                            true
                        } else {
                            false
                        }
                    } ?: false
                }
            }
        }
    )

    /**
     * Returning false means a drag never reorders items, and onSwiped below does nothing.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    init {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            initialX = e.x
                            initialY = e.y
                            clearPressView(true)
                            wrPressView = WeakReference(
                                rv.findChildViewUnder(
                                    e.x,
                                    e.y
                                )
                            )
                            pressViewCode = wrPressView?.get()?.hashCode()
                            wrPressView?.get()?.alpha = 0.6F
                        }

                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            clearPressView(true)
                        }
                    }
                    // When the detector reports a handled single tap, the RecyclerView intercepts
                    // the rest of the stream, so its children stop receiving it.
                    return gestureDetector.onTouchEvent(e)
                }

                override fun onTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent,
                ) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }
        )
    }

    companion object {

        private var wrPressView: WeakReference<View>? = null

        fun clearPressView(resetAlpha: Boolean = false) {
            wrPressView?.get()?.let {
                if (resetAlpha) {
                    it.alpha = 1f
                }
                wrPressView?.clear()
                wrPressView = null
            }
        }
    }
}
