/*
 * Walks each bottom navigation item or tab view, calls bindViewTouchAlpha on it, consumes its long
 * clicks and clears its tooltip text.
 */
package com.solnodex.infra.tool.extensions

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import splitties.views.appcompat.setTooltipTxt

/**
 * Returns true, so the long click counts as handled.
 */
private fun consumeLongClick(v: View): Boolean = true

internal fun BottomNavigationView.hideToolTip() {
    // If the first child is not a ViewGroup, nothing is changed.
    val root = this.getChildAt(0) as? ViewGroup
    root?.let {
        for (i in 0 until root.childCount) {
            val menuItemView = root.getChildAt(i)
            menuItemView.bindViewTouchAlpha()
            menuItemView.setOnLongClickListener(::consumeLongClick)
            menuItemView.setTooltipTxt(null)
        }
    }
}

internal fun TabLayout.hideTooltip() {
    for (i in 0 until tabCount) {
        // Missing tabs or tabs without a view are skipped.
        val tabView = this.getTabAt(i) ?: continue
        val view = tabView.view ?: continue
        view.bindViewTouchAlpha()
        view.setOnLongClickListener { true }
        view.setTooltipTxt(null)
    }
}
