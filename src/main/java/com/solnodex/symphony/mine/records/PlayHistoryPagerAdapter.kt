/*
 * Maps each ViewPager2 page position to a fragment, chosen by the content type stored at that
 * position in contentTypes. Three specific codes get dedicated fragments. Any other code yields a
 * PlayHistoryFragment built from that code and the isCollection flag. The adapter uses the host
 * fragment's child manager and view lifecycle, so it must be created once the host's view exists.
 */
package com.solnodex.symphony.mine.records

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.symphony.mine.mine.liked.MinePostCategoryFragment
import com.solnodex.symphony.note.feed.NoteFeedFragment

internal class PlayHistoryPagerAdapter(fragment: Fragment,
                                       private val contentTypes: IntArray,
                                       private val isCollection: Boolean) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun createFragment(position: Int): Fragment = when (contentTypes[position]) {
        // 收藏的云朵
        105 -> {
            NoteFeedFragment.getCollectionInstance()
        }
        // 收藏的精选
        113 -> {
          RecordBoxFavoritesFragment.getInstance()
        }
        // 分享精选 装备精选
        128 -> {
            MinePostCategoryFragment.getInstance("", false, true, "collect")
        }
        else -> {
            PlayHistoryFragment.getInstance(contentTypes[position], isCollection)
        }
    }

    /**
     * The page count equals the array length, so an empty array shows no pages.
     */
    override fun getItemCount(): Int = contentTypes.size
}
