/*
 * Suppresses long-press tooltips on BottomNavigationView and TabLayout items: each item view gets
 * the touch-alpha effect, a long-click listener that consumes the press, and a null tooltip text.
 */
package com.solnodex.symphony.common.utils.extensions

import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import splitties.views.appcompat.setTooltipTxt

fun BottomNavigationView.hideToolTip() {
    // The first child is taken to hold the item views; if it is not a ViewGroup, nothing changes.
    val bottomNavigationMenu = this.getChildAt(0) as? ViewGroup
    bottomNavigationMenu?.let { item ->
        for (i in 0 until item.childCount) {
            item.getChildAt(i).apply {
                bindViewTouchAlpha()
                setOnLongClickListener {
                    return@setOnLongClickListener true
                }
                setTooltipTxt(this, null)
            }

        }
    }
}

fun TabLayout.hideTooltip() {
    for (i in 0 until this.tabCount) {
        this.getTabAt(i)?.view?.apply {
            // 清除长按提示信息
            bindViewTouchAlpha()
            setOnLongClickListener {
                return@setOnLongClickListener true
            }
            setTooltipTxt(this, null)
        }
    }
}
