/*
 * Shows the user's liked content as a ViewPager2 with one page per content type from
 * RefreshLikedHelper.publishTabTypes, with pages built by MineLikePagerAdapter. A
 * TabLayoutMediator creates one tab per page, taking each tab's title from parPublishTypeName and
 * its first count from the current value of the type's count flow. Collecting the same flows then
 * updates the tab counts. The page callback and drag guard are kept in fields so onDestroyView can
 * release them, and refreshCurrentTabContent finds the visible page and asks it to clear and
 * reload.
 */
package com.solnodex.symphony.mine.mine.liked

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

import com.solnodex.infra.tool.extensions.disableClickOnce
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentMinePublishBinding
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.TabLayoutHelper
import com.solnodex.symphony.widget.ViewPager2VerticalDragGuard
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint

import splitties.fragmentargs.arg
import splitties.fragmentargs.argOrNull

/**
 * Fragment to display liked content with tab navigation
 * Shows different types of content like posts, notes, record boxes, etc.
 */
@AndroidEntryPoint
class MineLikedFragment : Hilt_MineLikedFragment<FragmentMinePublishBinding>() {
    
    /**
     * Kept so onDestroyView can unregister the same instance from the ViewPager; it is null while
     * no view exists.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var viewPagerVerticalDragGuard: ViewPager2VerticalDragGuard? = null
    
    // ========== Delegate Properties ==========
    
    private var uid: String? by argOrNull()
    /**
     * getInstance sets both arguments; uid may stay null, and the adapter then passes an empty
     * string to each page.
     */
    private var isMineTab: Boolean by arg()
    private var isOwner: Boolean by arg()
    
    /**
     * Read from the helper on each access, so the adapter size, tab titles and count subscriptions
     * all index the same array.
     */
    private val publishTabTypes: IntArray get() = RefreshLikedHelper.publishTabTypes

    /**
     * Unknown content types return null, which configureTabItem turns into an empty title; a
     * detached fragment with no context also yields null.
     */
    private fun parPublishTypeName(contentType: Int?): String? {
        return when (contentType) {
            128 -> context?.getString(R.string.mine_publish_post_category)
            105 -> context?.getString(R.string.mine_publish_note)
            113 -> context?.getString(R.string.mine_publish_record_box)
            else -> null
        }
    }

    /**
     * The same flow serves twice: its current value seeds the tab text, and collecting it in
     * setupTabLayout pushes later changes.
     */
    private fun getRefreshPublishHelper(contentType: Int) =
        RefreshLikedHelper.getCountFlow(contentType)

    companion object {
        /**
         * Create new instance of MineLikedFragment
         * @param uid User ID whose liked content to display
         */
        fun getInstance(uid: String, isMineTab: Boolean, isOwner: Boolean): Fragment {
            // The assignments go through the argument delegates, so the values are stored in the
            // fragment's arguments rather than in plain fields.
            return MineLikedFragment().apply {
                this.uid = uid
                this.isMineTab = isMineTab
                this.isOwner = isOwner
            }
        }
        
        /**
         * Configures individual tab item
         */
        private fun configureTabItem(
            fragment: MineLikedFragment,
            tab: TabLayout.Tab,
            position: Int
        ) {
            // Positions come from the mediator, which makes one tab per adapter item; the
            // adapter's item count is this array's size, so the index stays in range.
            val contentType = fragment.publishTabTypes[position]
            val title = fragment.parPublishTypeName(contentType) ?: ""
            val publishCount = fragment.getRefreshPublishHelper(contentType).value
            val formattedCount = publishCount.toFormattedNumberString()
            // Only position 0 is marked as the first tab for TabLayoutHelper's layout.
            val isFirstTab = position == 0

            TabLayoutHelper.setupCustomTab(tab, title, formattedCount, isFirstTab)
        }
    }
    
    // ========== Lifecycle Methods ==========

    override fun initData() {
    }
    
    override fun initView(binding: FragmentMinePublishBinding) {
        setupViewPager(binding)
        setupTabLayout(binding)
    }
    
    /**
     * The callback is unregistered and the guard detached before super, and both fields are
     * cleared, so a later view does not reuse listeners bound to the old ViewPager.
     */
    override fun onDestroyView() {
        pageChangeCallback?.let {
            binding.viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
        viewPagerVerticalDragGuard?.detach()
        viewPagerVerticalDragGuard = null
        super.onDestroyView()
    }
    
    /**
     * Sets up ViewPager configuration
     */
    private fun setupViewPager(binding: FragmentMinePublishBinding) {
        binding.viewPager.apply {
            // Keeps pages within two positions of the current one created, so nearby tabs keep
            // their state when the user swipes back.
            offscreenPageLimit = 2
            adapter = MineLikePagerAdapter(this@MineLikedFragment, publishTabTypes, uid, isMineTab, isOwner)
        }

        setupViewPagerVerticalDragGuard(binding)

        setupDisableClickOnPagerScroll(binding)
    }

    /**
     * Replaces any previous vertical drag guard with a new one attached to the ViewPager.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupViewPagerVerticalDragGuard(binding: FragmentMinePublishBinding) {
        // Detaching first means that re-running setup leaves only one guard listening on the
        // ViewPager.
        viewPagerVerticalDragGuard?.detach()
        viewPagerVerticalDragGuard = ViewPager2VerticalDragGuard(binding.viewPager).apply {
            attach()
        }
    }

    /**
     * Disable click events once user starts scrolling the pager
     */
    private fun setupDisableClickOnPagerScroll(binding: FragmentMinePublishBinding) {
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Dragging and settling both count as non-idle, so disableClickOnce is called on
                // each change into either state.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    disableClickOnce()
                }
            }
        }

        binding.viewPager.registerOnPageChangeCallback(callback)
        pageChangeCallback = callback
    }

    /**
     * Sets up TabLayout with custom tabs and listeners
     */
    private fun setupTabLayout(binding: FragmentMinePublishBinding) {
        var isInitializing = true
        
        // Added before mediator.attach so the tab selected while tabs are being created also gets
        // its selected styling.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, true)
                if (isInitializing) isInitializing = false
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // No action needed
            }
        })
        
        // Connect TabLayout with ViewPager
        val mediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTabItem(this, tab, position)
        }
        // Attaching creates the tabs through configureTabItem, which must happen before the count
        // subscriptions below call getTabAt.
        mediator.attach()

        // Subscribe to count updates for each tab type
        publishTabTypes.forEachIndexed { index, contentType ->
            getRefreshPublishHelper(contentType).launchInFragmentBinding() { newCount ->
                val tab = binding.tabLayout.getTabAt(index)
                // The subscription index matches the tab position because both come from
                // publishTabTypes in the same order.
                TabLayoutHelper.updateTabCount(tab, newCount.toFormattedNumberString())
            }
        }

        // Disable tooltips on tabs
        binding.tabLayout.hideTooltip()
    }

    /**
     * Notifies currently visible fragment to clear all data and refresh.
     */
    fun refreshCurrentTabContent() {
        // FragmentStateAdapter tags each page "f" plus its item id, and with default ids that is
        // the position, so this normally finds the visible page.
        val currentPosition = binding.viewPager.currentItem
        val fragmentByTag = childFragmentManager.findFragmentByTag("f$currentPosition")
        // Fallback when the tag lookup fails: the first child that is resumed and still has a
        // view.
        val targetFragment = fragmentByTag ?: childFragmentManager.fragments.firstOrNull {
            it.lifecycle.currentState == Lifecycle.State.RESUMED && it.view != null
        }
        (targetFragment as? UserChangeHandler)?.clearAndRefresh()
    }
}
