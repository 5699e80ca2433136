/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager, and detects it in two
 * ways: from root window insets, or with a global-layout listener that compares the visible window
 * frame with the root view's height. The listener returned by addKeyboardVisibilityListener must
 * be passed to removeKeyboardVisibilityListener on the same view to stop callbacks. It fires on
 * every layout pass, not only when visibility changes.
 */
package com.solnodex.infra.tool.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object  KeyboardUtils {

    /**
     * 隐藏输入法键盘
     * @param view 任意一个视图，用来获取InputMethodManager
     */
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = ContextCompat.getSystemService(
            view.context, InputMethodManager::class.java
        )
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open; the window token selects
        // the window whose input is closed.
        imm?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Focus is dropped even when no InputMethodManager is found.
        view.clearFocus()
    }

    /**
     * 显示输入法键盘
     * @param view 需要获取焦点的输入框视图
     * @param flags 显示选项，默认为SHOW_IMPLICIT
     */
    fun showKeyboard(view: View?, flags: Int = InputMethodManager.SHOW_IMPLICIT) {
        if (view == null) return
        // Focus comes first because showSoftInput targets the focused view; the system may ignore
        // SHOW_IMPLICIT requests.
        view.requestFocus()
        val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
        imm?.showSoftInput(view, flags)
    }

    /**
     * 切换键盘显示状态
     * @param view 任意一个视图，用来获取InputMethodManager
     */
    fun toggleKeyboard(view: View?) {
        if (view == null) return
        view.context?.let {
            val imm = ContextCompat.getSystemService(it, InputMethodManager::class.java)
            // Zero flags for both show and hide, so the keyboard simply flips state without
            // forcing.
            imm?.toggleSoftInput(0, 0)
        }
    }

    /**
     * 监听键盘显示状态变化
     * @param view 根视图，通常是Activity的根视图
     * @param onKeyboardVisibilityChanged 回调，[isVisible] 键盘是否可见，[keyboardHeight] 键盘高度
     * @return [ViewTreeObserver.OnGlobalLayoutListener] 用于后续取消监听
     */
    fun addKeyboardVisibilityListener(
        view: View, onKeyboardVisibilityChanged: (isVisible: Boolean, keyboardHeight: Int) -> Unit
    ): ViewTreeObserver.OnGlobalLayoutListener {
        // The lambda captures the view and callback, keeping them reachable until the listener is
        // removed.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            notifyKeyboardVisibility(view, onKeyboardVisibilityChanged)
        }
        // 注册布局监听器，监听视图树的全局布局变化
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        return listener
    }


    /**
     * 通知监听，键盘是否展示
     *
     * @param view 根视图，通常是Activity的根视图
     * @param onKeyboardVisibilityChanged 回调，[isVisible] 键盘是否可见，[keyboardHeight] 键盘高度
     */
    private fun notifyKeyboardVisibility(
        view: View, onKeyboardVisibilityChanged: (isVisible: Boolean, keyboardHeight: Int) -> Unit
    ) {
        // 获取当前窗口可见区域的矩形
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)

        // 计算键盘高度 = 根视图实际高度 - 窗口可见区域的底部坐标
        // 注意：这里假设根视图覆盖整个屏幕，即rootView.getHeight()包括状态栏和导航栏高度
        val screenHeight = view.rootView.height
        val keyboardHeight = screenHeight - r.bottom

        // 判断键盘是否显示：键盘高度超过屏幕高度的15%（根据实际需要调整阈值）
        // 注意：不同设备软键盘高度不同，有些设备键盘折叠后高度变化不大，这里使用相对值判断
        val threshold = screenHeight * 0.15 // 15%的屏幕高度
        // Example: root height 2400 and frame bottom 1500 give 900, which is above the 360
        // threshold, so the callback reports visible with height 900; a frame bottom of 2280 gives
        // 120 and reports hidden with height 0.
        val isKeyboardVisible = keyboardHeight > threshold

        // 触发回调，传递键盘显示状态和键盘高度（键盘隐藏时高度为0）
        onKeyboardVisibilityChanged.invoke(isKeyboardVisible, if (isKeyboardVisible) keyboardHeight else 0)
    }

    /**
     * 移除键盘可见性监听器
     * @param view 根视图
     * @param listener 之前添加的监听器实例
     */
    fun removeKeyboardVisibilityListener(
        view: View, listener: ViewTreeObserver.OnGlobalLayoutListener
    ) {
        // Pass the same instance returned earlier, since a different lambda would not match and
        // the listener would stay registered.
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    /**
      * 检测键盘(IME)是否可见
      *
      * @param view 任意View实例（通常使用根视图）
      * @return true表示键盘可见，false表示不可见
      */
     fun isKeyboardVisible(view: View): Boolean {
         // No insets, such as on a view that is not attached, counts as hidden.
         val insetsCompat = ViewCompat.getRootWindowInsets(view) ?: return false
         return insetsCompat.isVisible(WindowInsetsCompat.Type.ime())
     }

     /**
      * 获取键盘在底部占的高度
      *
      * @param view 任意View实例
      * @return 键盘高度（像素），如果键盘不可见则返回0
      */
     fun getKeyboardHeight(view: View): Int {
         val insetsCompat = ViewCompat.getRootWindowInsets(view) ?: return 0
         val imeInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.ime())
         // The bottom IME inset is the keyboard's overlap, and it is 0 when hidden.
         return imeInsets.bottom
     }

     /**
      * 隐藏输入法键盘
      *
      * @param activity 当前Activity
      */
     fun hideKeyboard(activity: Activity?) {
         if (activity == null) return
         // With nothing focused, the decor view supplies the window token; unlike the View
         // overload, focus is not cleared.
         val view = activity.currentFocus ?: activity.window.decorView
         val context = activity
         val imm = ContextCompat.getSystemService(context, InputMethodManager::class.java)
         imm?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
     }
}
