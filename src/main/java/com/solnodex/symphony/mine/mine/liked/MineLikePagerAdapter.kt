package com.solnodex.symphony.mine.mine.liked

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.solnodex.symphony.note.feed.NoteFeedFragment

/**
 * Adapter for liked content ViewPager
 * Manages different fragment types based on tab types
 */
internal class MineLikePagerAdapter(
    fragment: Fragment,
    private val tabTypes: IntArray,
    private val uid: String?,
    private val isMineTab: Boolean,
    private val isOwner: Boolean
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    /**
     * One page per entry in tabTypes, so createFragment only receives positions 0 until
     * tabTypes.size.
     */
    override fun getItemCount(): Int = tabTypes.size

    /**
     * Creates fragments based on content type
     * @param position Position in ViewPager (0-based index)
     * @return Appropriate Fragment instance for the tab type
     */
    override fun createFragment(position: Int): Fragment {
        val type = tabTypes[position]
        // Any type other than 113 or 128, including 105, gets the liked notes feed, and a null uid
        // is passed on as an empty string.
        return when (type) {
            // Notes
            105 -> NoteFeedFragment.getLikedInstance(uid ?: "", isMineTab)

            // Record boxes
            113 ->
                MineLikedRecordBoxFragment.getInstance(uid ?: "", isMineTab, isOwner)

            // Post categories
            128 ->
                MinePostCategoryFragment.getInstance(uid ?: "", isMineTab, false, "like")

            else -> NoteFeedFragment.getLikedInstance(uid ?: "", isMineTab)
        }
    }
}
