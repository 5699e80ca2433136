/*
 * Hides, shows or toggles the soft keyboard for a view; each method gets the InputMethodManager
 * from the view's context and skips the call when the view is null.
 */
package com.solnodex.common.base.action

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

/**
 * 输入法操作
 */
interface KeyboardAction {

    /**
     * 隐藏输入法
     */
    fun hideKeyboard(view: View?) {
        // Hiding goes through the view's window token, so the view must be attached to a window.
        view?.context?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) }
            ?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Focus is cleared even if no input method service was found.
        view?.clearFocus()
    }

    /**
     * 显示输入法
     */
    fun showKeyboard(view: View?, flags: Int = InputMethodManager.SHOW_FORCED) {
        // SHOW_FORCED is the default flag.
        view?.context?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) }
            ?.showSoftInput(view, flags)
    }

    /**
     * 切换输入法显示和隐藏状态
     */
    fun toggleSoftInput(view: View?) {
        // The view only supplies the context.
        view?.context?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) }
            ?.toggleSoftInput(0, 0)
    }
}
