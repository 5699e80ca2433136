/*
 * Supplies one MainPageContainerFragment per TabInfo to a ViewPager2 and turns tab reselection
 * into a MainTabRefreshHelper refresh. Its lifecycle is the host fragment's view lifecycle, so it
 * must be built once that view exists.
 */
package com.solnodex.symphony

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment

internal class MainPagerAdapter(
    fragment: Fragment,
    private val naviConfig: List<TabInfo>
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    private var reselectedTimestamp = 0L
    override fun createFragment(position: Int): Fragment {
        val tabInfo = naviConfig[position]
        return MainPageContainerFragment.getInstance(tabInfo, position)
    }

    override fun getItemCount() = naviConfig.size

    fun notifyItemReselected(reselectedIndex: Int) {
        // The timestamp is updated only on accepted taps. With taps at 0, 600 and 1200 ms, the tap
        // at 600 is ignored and the tap at 1200 runs.
        if (System.currentTimeMillis() - reselectedTimestamp < 1000) {
            return
        }

        reselectedTimestamp = System.currentTimeMillis()
        // An out-of-range index does nothing, but it still starts the 1000 ms window.
        val tabItem: TabInfo? = naviConfig.getOrNull(reselectedIndex)


        // Handle Mine item specially when reselected
        if (tabItem?.page?.isMinePage() == true) {
            MainTabRefreshHelper.refreshTargetTab(MainTabRefreshHelper.PAGE_MINE)
            return
        }


        if (tabItem != null) {
            val navId = tabItem.navId
            MainTabRefreshHelper.refreshTargetTab(navId)
        }
    }
}
