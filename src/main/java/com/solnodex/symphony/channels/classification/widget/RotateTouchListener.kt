/*
 * Turns a drag on a round view into rotation about its centre and settles the view on the nearest
 * of totalPoint evenly spaced positions, reporting positions to a SelectPositionChangeListener.
 * bindToTarget installs the listener, posts the radius measurement and holds the refresh layout
 * weakly; until the radius is set, no touch counts as inside the circle, so no drag can start. A
 * touch that begins inside the circle and moves past the threshold becomes a drag. During a drag,
 * parents stop intercepting and the view turns by the swept angle while reverseRotationView turns
 * the opposite way; on release the view animates to the nearest point. A touch that stays within
 * the threshold acts as a press on clickableView.
 */
package com.solnodex.symphony.channels.classification.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * totalPoint must be positive: it splits 360° into sections and is the modulus of every reported
 * position.
 */
class RotateTouchListener(
    //总共多少个点
    private val totalPoint: Int,
    //需可点击
    private val clickableView: View,
    //旋转过程中,需要保持向同一个方向旋转的元素
    private val reverseRotationView: View
) : View.OnTouchListener {
    companion object {
        /**
         * Pixels the finger may move along either axis from the down point before a touch becomes
         * a drag.
         */
        private const val CLICK_ACTION_THRESHOLD = 10f
    }

    /**
     * onTouch gets the drag's start and end events, onSelect fires when the position may have
     * changed, and onClicked fires only after a settle animation ends.
     */
    interface SelectPositionChangeListener {
        fun onTouch(event:MotionEvent)
        fun onSelect(position: Int)
        fun onClicked(position: Int)
    }
    private var _selectPositionChangeListener: SelectPositionChangeListener? = null

    fun setSelectPositionChangeListener(listener: SelectPositionChangeListener?) {
        _selectPositionChangeListener = listener
        listener?.onSelect(currentSelectedPosition % totalPoint)
    }

    private var startX = 0f
    private var startY = 0f
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Unbounded during a drag (it can pass 360 or go negative); it is wrapped only when a settle
     * animation ends.
     */
    private var currentDegrees = 0f
    private var interceptEvent = false
    private var parentSmartRefreshLayout: WeakReference<SmartRefreshLayout>? = null
    private var targetRadius: Float = -1f
    private var startInCircleRegion = false
    private var downHitClickableView = false

    /**
     * Reverses startTouchMode, passes the up or cancel to the listener, then snaps to the nearest
     * point.
     */
    private fun exitTouchMode(v: View, event: MotionEvent) {
        interceptEvent = false
        _selectPositionChangeListener?.onTouch(event)
        v.parent.requestDisallowInterceptTouchEvent(false)
        parentSmartRefreshLayout?.get()?.parent?.requestDisallowInterceptTouchEvent(false)
        parentSmartRefreshLayout?.get()?.L(true)
        rotateToDest(v)
    }

    private fun isClick(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val moveX = abs(x - startX)
        val moveY = abs(y - startY)
        return moveX < CLICK_ACTION_THRESHOLD && moveY < CLICK_ACTION_THRESHOLD
    }

    fun bindToTarget(view: View, refreshLayout: SmartRefreshLayout) {
        view.setOnTouchListener(this)
        view.post { updateTargetRadius(view) }
        parentSmartRefreshLayout = WeakReference(refreshLayout)
    }


    private fun updateTargetRadius(view: View) {
        targetRadius = min(view.width, view.height) / 2f
    }

    private fun isPointInCircle(x: Float, y: Float): Boolean {
        if (targetRadius <= 0) {
            return false
        }
        return sqrt((x - centerX).pow(2) + (y - centerY).pow(2)) <= targetRadius
    }

    private fun rotateToDest(v: View) {
        //停在最靠近的点位上
        val degreeAveragePerSection = 360f / totalPoint
        // With totalPoint = 8 each section is 45°, so 100° gives 2.22, which rounds to 2, and the
        // view animates to 90°.
        val currentSelectedPosition = (currentDegrees / degreeAveragePerSection).roundToInt()
        val dest = degreeAveragePerSection * currentSelectedPosition

        ValueAnimator.ofFloat(currentDegrees, dest).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                v.rotation = it.animatedValue as Float
                currentDegrees = v.rotation
                reverseRotationView.rotation = -v.rotation
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Kotlin's % keeps the sign, so 400 becomes 40 and -370 becomes -10.
                    currentDegrees %= 360f
                    _selectPositionChangeListener?.onSelect(this@RotateTouchListener.currentSelectedPosition % totalPoint)
                    _selectPositionChangeListener?.onClicked(this@RotateTouchListener.currentSelectedPosition % totalPoint)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            start()
        }
    }

    val currentSelectedPosition: Int
        get() {
            var rotation = currentDegrees
            // Example: with 8 points, -100° becomes 360 - 100 = 260°, and 260 / 45 = 5.78 rounds
            // to position 6.
            if (rotation < 0) {
                //[-360, 0]
                rotation = 360 - (abs(currentDegrees) % 360)
            }
            if (rotation > 360) {
                rotation %= 360
            }
            // Angles near 360 round to totalPoint itself (350 / 45 = 7.78 gives 8), so callers
            // take % totalPoint to get 0.
            return round(rotation / (360f / totalPoint)).toInt()
        }

    private fun startTouchMode(v: View, event: MotionEvent) {
        if (interceptEvent) {
            return
        }
        interceptEvent = true
        // Keeps the direct parent and the refresh layout's parent from taking over the gesture
        // while the view turns.
        v.parent.requestDisallowInterceptTouchEvent(true)
        parentSmartRefreshLayout?.get()?.parent?.requestDisallowInterceptTouchEvent(true)
        parentSmartRefreshLayout?.get()?.L(false)
        _selectPositionChangeListener?.onTouch(MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_DOWN })
        clickableView.alpha = 1f
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val oldSelectedPosition = currentSelectedPosition % totalPoint
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                centerX = (v.width / 2f)
                centerY = (v.height / 2f)
                startInCircleRegion = isPointInCircle(startX, startY)
                interceptEvent = false
                val hitRect = Rect()
                clickableView.getHitRect(hitRect)
                //此view是旋转状态,需要单独处理
                downHitClickableView = hitRect.contains(event.x.toInt() + v.left, event.y.toInt() + v.top)
                if (downHitClickableView) {
                    clickableView.alpha = 0.6f
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!startInCircleRegion) {
                    return false
                }

                //    计算方法如下图所示：
                //    ↑ y
                //    ↑
                //    ↑
                //    ↑ p(x1, y1) center
                //    ↑    /\
                //    ↑   /  \
                //    ↑  /    \
                //    ↑ /     \
                //    ↑/_ _ _ _ p(x, y)
                //   center is point (x0, y0)

                val x0 = startX - centerX
                val y0 = startY - centerY
                val x1 = x - centerX
                val y1 = y - centerY

                // The cross and dot products of the centre-to-down and centre-to-current vectors
                // are the sine and cosine parts of the angle between them.
                val crossProduct = x0 * y1 - y0 * x1
                val dotProduct = x0 * x1 + y0 * y1

                // A zero dot product (a right angle, or a point at the centre) consumes the move
                // without rotating.
                if (dotProduct == 0f) {
                    return true
                }

                // Signed angle in (-π, π]; positive is clockwise because screen y points down,
                // which matches View.rotation.
                var moveAngle = atan2(crossProduct.toDouble(), dotProduct.toDouble()).toFloat()

                // This branch runs while the finger is within the threshold and also once a drag
                // is on, and it forwards the move to clickableView only if the down hit it; the
                // first move past the threshold starts the drag.
                if (!(abs(startX - x) > CLICK_ACTION_THRESHOLD || abs(startY - y) > CLICK_ACTION_THRESHOLD) || interceptEvent) {
                    //状态 not clicked
                    if (downHitClickableView) {
                        clickableView.onTouchEvent(event)
                    }
                } else {
                    startTouchMode(v, event)
                }

                if (interceptEvent) {
                    val rotation = v.rotation
                    // Touch coordinates arrive in the view's own rotated frame, so the angle is
                    // added to the present rotation.
                    currentDegrees = rotation + Math.toDegrees(moveAngle.toDouble()).toFloat()
                    v.rotation = currentDegrees
                    reverseRotationView.rotation = -currentDegrees
                } else {
                    return false
                }

                if (currentSelectedPosition % totalPoint != oldSelectedPosition) {
                    _selectPositionChangeListener?.onSelect(currentSelectedPosition % totalPoint)
                }
                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (!startInCircleRegion) {
                    return false
                }

                if (interceptEvent) {
                    exitTouchMode(v, event)
                } else {
                    if (downHitClickableView) {
                        clickableView.alpha = 1f
                    }
                    // Only an up fires the click; a cancel just restores the alpha.
                    if (downHitClickableView && event.actionMasked == MotionEvent.ACTION_UP) {
                        clickableView.callOnClick()
                    }
                }
                return true
            }
        }

        return false
    }

    fun setRotation(v: View, degree: Float) {
        // No snapping or animation: the angle is used as given and the listener hears its rounded
        // position.
        currentDegrees = degree
        v.rotation = currentDegrees
        reverseRotationView.rotation = -v.rotation
        _selectPositionChangeListener?.onSelect(currentSelectedPosition % totalPoint)
    }

    fun getDegree(): Float {
        return currentDegrees
    }
}
