/*
 * Detects fling swipes anywhere in an activity by wrapping the activity's window callback when the
 * object is constructed. Every dispatched touch event goes to a gesture detector before the
 * activity handles it as usual. The inner listener sorts each fling by its dominant axis. When
 * both the distance and the speed pass their limits, it calls one of four open hooks that
 * subclasses override; by default the hooks do nothing. Constructing an instance replaces whatever
 * window callback was set before.
 */
package com.solnodex.symphony.mine.mine.recordwall.drag

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Window
import com.solnodex.infra.tool.extensions.default

open class SwipeGestureListener(private val activity: Activity) {

    private val gestureDetector = GestureDetector(activity, GestureListener())

    init {
        // Every other callback method is delegated to the activity unchanged.
        activity.window.callback = object : Window.Callback by activity {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(ev)
                // The detector's result is ignored, so swipe detection never consumes touches or
                // stops normal dispatch.
                return activity.dispatchTouchEvent(ev)
            }
        }
    }

    open fun onSwipeRight() {
        // Handle swipe right
    }

    open fun onSwipeLeft() {
        // Handle swipe left
    }

    open fun onSwipeUp() {
        // Handle swipe up
    }

    open fun onSwipeDown() {
        // Handle swipe down
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            val diffY: Float
            val diffX: Float

            try {
                diffY = e2.y - e1?.y.default()
                diffX = e2.x - e1?.x.default()
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }

            // Equal distances fall to the vertical branch. For example, diffX 150, diffY 40 and
            // velocityX 300 pick the horizontal branch, pass both limits of 100 and call
            // onSwipeRight.
            if (kotlin.math.abs(diffX) > kotlin.math.abs(diffY)) {
                if (kotlin.math.abs(diffX) > SWIPE_THRESHOLD && kotlin.math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    try {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        return false
                    }
                    return true
                }
            } else {
                if (kotlin.math.abs(diffY) > SWIPE_THRESHOLD && kotlin.math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    try {
                        // Screen y grows downward, so a negative diffY means the finger moved up.
                        if (diffY < 0) {
                            onSwipeUp()
                        } else {
                            onSwipeDown()
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        return false
                    }
                    return true
                }
            }
            return false
        }
    }
}
