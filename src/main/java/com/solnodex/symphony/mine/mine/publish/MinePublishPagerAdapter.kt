/*
 * Builds one child page per entry in tabTypes, using the parent's child fragment manager and view
 * lifecycle. Types 105, 113 and 115 each map to their own fragment, and any other value falls back
 * to the note feed.
 */
package com.solnodex.symphony.mine.mine.publish

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingFragment
import com.solnodex.symphony.note.feed.NoteFeedFragment

/**
 * 发布内容分页适配器
 *
 * @param fragment 父 Fragment
 * @param tabTypes 要显示的 tab 类型列表
 */
internal class MinePublishPagerAdapter(
    fragment: Fragment,
    private val tabTypes: IntArray,
    private val uid: String?,
    private val isMineTab: Boolean,
    private val isOwner: Boolean
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun getItemCount(): Int = tabTypes.size

    override fun createFragment(position: Int): Fragment {
        return when (tabTypes[position]) {
            // A null uid is passed on as an empty string.
            105 -> NoteFeedFragment.getPublishInstance(uid.orEmpty(), isMineTab, isOwner)
            113 -> MinePublishRecordBoxFragment.getInstance(uid.orEmpty(), isMineTab, isOwner)
            // This page receives only isMineTab, not uid or isOwner.
            115 -> ReleaseRatingFragment.getInstance(isMineTab)
            else -> NoteFeedFragment.getPublishInstance(uid.orEmpty(), isMineTab, isOwner)
        }
    }
}
