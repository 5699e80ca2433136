/*
 * Makes a ViewPager2 less sensitive to swipes by using reflection to reach its inner RecyclerView
 * and tripling that view's touch slop.
 */
package com.solnodex.infra.tool.extensions

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.desensitization() {
    try {
        //获取ViewPager2下的recyclerView
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView
        //修改mTouchSlop
        val mTouchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        mTouchSlopField.isAccessible = true
        val defaultTouchSlop = mTouchSlopField.get(recyclerView)
        // A slop of 8 becomes 24, and each further call triples it again; any reflection failure
        // is swallowed and leaves the pager unchanged.
        mTouchSlopField.set(recyclerView, 3 * (defaultTouchSlop as Int))
    } catch (ignore: Exception) {
    }
}
