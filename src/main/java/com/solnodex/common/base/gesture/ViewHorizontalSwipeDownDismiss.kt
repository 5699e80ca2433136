/*
 * Routes a dialog's touch events through a swipe-to-dismiss controller before the window's
 * original callback. It also provides helpers that hit-test views against raw screen coordinates.
 * The extension wraps the existing Window.Callback by delegation and overrides only
 * dispatchTouchEvent, so all other callbacks behave as before. The caller must invoke the returned
 * handle to restore the callback and dispose the controller.
 */
package com.solnodex.common.base.gesture

import android.app.Dialog
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 接管 Dialog 的 Window.Callback，把触摸事件先交给手势控制器处理。
 *
 * 返回的句柄用于还原原来的回调并释放控制器；Dialog 没有 Window 时返回空句柄。
 */
fun Dialog.installHorizontalSwipeDownToDismiss(
    targetView: View,
    onDismiss: () -> Unit,
    onDragStateChanged: (Boolean) -> Unit = {},
    canViewConsumeRightSwipe: ((View) -> Boolean)? = null,
): HorizontalSwipeDownDismissHandle {
    // With no window there is nothing to wrap, so the handle does nothing.
    val window = this.window ?: return HorizontalSwipeDownDismissHandle { }
    val previousCallback = window.callback
    val controller = ViewHorizontalSwipeDownDismissController(
        targetView,
        onDismiss,
        onDragStateChanged,
        canViewConsumeRightSwipe,
    )
    val callback = object : Window.Callback by previousCallback {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // The controller receives the event plus a way to forward events to the original
            // callback; a true result means the event is consumed, otherwise it falls through
            // below.
            if (controller.onTouchEvent(event) { previousCallback.dispatchTouchEvent(it) }) {
                return true
            }
            return previousCallback.dispatchTouchEvent(event)
        }
    }
    window.callback = callback
    return HorizontalSwipeDownDismissHandle {
        // Restores only if our wrapper is still installed, so a callback that other code set later
        // is not overwritten; the controller is disposed either way.
        if (window.callback === callback) {
            window.callback = previousCallback
        }
        controller.dispose()
    }
}

internal fun isPointInside(view: View, rawX: Float, rawY: Float): Boolean {
    if (!view.isShown) {
        return false
    }
    val rect = Rect()
    // A view that is fully clipped has no visible rect and misses; raw coordinates are truncated,
    // so 10.9 is tested as 10.
    return view.getGlobalVisibleRect(rect) && rect.contains(rawX.toInt(), rawY.toInt())
}

/**
 * 返回命中屏幕坐标的视图链，顺序从最深的子 View 到 [root]。
 */
internal fun viewsAtPoint(root: View, rawX: Float, rawY: Float): List<View> {
    if (!isPointInside(root, rawX, rawY)) {
        return emptyList()
    }
    val list = ArrayList<View>()

    // Recurses into children before adding the view itself, so the deepest hit is added first and
    // each ancestor follows; returns true whenever the view itself is hit.
    fun findDeepest(view: View): Boolean {
        if (!isPointInside(view, rawX, rawY)) {
            return false
        }
        if (view is ViewGroup) {
            // 从最上层的子 View 开始查找，命中一个即停止
            for (i in view.childCount - 1 downTo 0) {
                if (findDeepest(view.getChildAt(i))) {
                    break
                }
            }
        }
        list.add(view)
        return true
    }

    findDeepest(root)
    return list
}
