/*
 * Shows a user's published content as a tab strip over a ViewPager2, with one page per tab type.
 * The tab list and count flows come from one of two helpers, picked by whether uid belongs to
 * someone other than the signed-in account. initView builds the adapter and the drag guard and
 * registers a page callback. It then links tabs to pages through TabLayoutMediator and starts one
 * count collector per tab. For non-owners, the pinned state of an enclosing MineFragment and the
 * current tab type decide how the nested scrollable host intercepts touches. onDestroyView undoes
 * the callback and guard that initView set up.
 */
package com.solnodex.symphony.mine.mine.publish

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.disableClickOnce
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.databinding.FragmentMinePublishBinding
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.TabLayoutHelper
import com.solnodex.symphony.widget.ViewPager2VerticalDragGuard
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import splitties.fragmentargs.arg

@AndroidEntryPoint
class MinePublishFragment : Hilt_MinePublishFragment<FragmentMinePublishBinding>() {

    /**
     * 是否为自己的主页（我的 Tab）
     */
    internal var isMineTab by arg<Boolean>()
        private set

    /**
     * Held through arg and set only in getInstance, together with isOwner.
     */
    private var uid: String by arg()
    private var isOwner: Boolean by arg<Boolean>()
    /**
     * Kept so onDestroyView can unregister the exact instance that was registered.
     */
    private var userProfilePageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var viewPagerVerticalDragGuard: ViewPager2VerticalDragGuard? = null
    /**
     * Last value emitted by the parent's pinned flow; stays false until the flow emits or when
     * there is no MineFragment parent.
     */
    private var isMainContentPinned: Boolean = false

    companion object {
        /**
         * @param uid 用户ID
         * @param isMineTab 是否为自己的主页（我的 Tab）
         * @return MinePublishFragment 实例
         */
        fun getInstance(uid: String, isMineTab: Boolean, isOwner: Boolean): Fragment {
            // Arguments are assigned on the new instance before it is returned, so they exist
            // before any lifecycle method reads them.
            return MinePublishFragment().apply {
                this.uid = uid
                this.isMineTab = isMineTab
                this.isOwner = isOwner
            }
        }
    }

    /**
     * 获取当前应该显示的发布 tab 类型列表
     */
    internal fun getPublishTabTypes(): IntArray {
        // Both helpers expose publishTabTypes and getCountFlow, so the tab list and tab counts
        // always come from the same helper.
        return if (isOtherUserProfile()) {
            OtherRefreshPublishHelper.publishTabTypes
        } else {
            RefreshPublishHelper.publishTabTypes
        }
    }

    /**
     * The returned flow is both collected in initView and read through value in bindPublishTab.
     */
    private fun getRefreshPublishHelper(contentType: Int) = if (isOtherUserProfile()) {
        OtherRefreshPublishHelper.getCountFlow(contentType)
    } else {
        RefreshPublishHelper.getCountFlow(contentType)
    }

    override fun initView(binding: FragmentMinePublishBinding) {
        binding.viewPager.offscreenPageLimit = 2

        // 获取需要显示的 tab 类型列表
        val tabTypes = getPublishTabTypes()
        // The adapter gets the same array, so page i and tab i always refer to the same content
        // type.
        binding.viewPager.adapter = MinePublishPagerAdapter(this, tabTypes, uid, isMineTab, isOwner)
        setupViewPagerVerticalDragGuard(binding)
        setupUserProfilePinnedGesture(binding)

        // The first selection callback comes from tabs being populated, not from a tap, so
        // analytics is skipped exactly once.
        var isInitializing = true
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, true)
                if (!isInitializing) {
                    DynaAnalyticsUtils.trackClickAction(
                        cardInfo = AnalyticsCardInfoProperty.default,
                        pageInfo = AnalyticsPageInfoProperty(if (isMineTab) "我的" else "用户主页"),
                        contentInfo = AnalyticsContentInfoProperty.default,
                        clickType = AnalyticsClickType.ButtonClick,
                        buttonName = if (getPublishTabTypes().getOrNull(tab.position.default(-1)) == 105) {
                            "笔记"
                        } else {
                            "唱片箱"
                        }
                    )
                } else {
                    isInitializing = false
                }
                // This runs on every selection, including the first one skipped above.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each tab starts with the flow's current value; the collectors below keep the count up to
        // date afterwards.
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab, position ->
            tab.bindPublishTab(position)
        }.attach()
        // The index is captured per collector, so each count lands on the tab at the same index as
        // its type.
        getPublishTabTypes().forEachIndexed { index, contentType ->
            getRefreshPublishHelper(contentType).launchInFragmentBinding() { count ->
                binding.tabLayout.getTabAt(index).updatePublishTabCount(count)
            }
        }
        binding.tabLayout.hideTooltip()
    }

    override fun initData() {}

    /**
     * Cleanup happens before super so binding is still available here.
     */
    override fun onDestroyView() {
        userProfilePageChangeCallback?.let { callback ->
            binding.viewPager.unregisterOnPageChangeCallback(callback)
        }
        userProfilePageChangeCallback = null
        viewPagerVerticalDragGuard?.detach()
        viewPagerVerticalDragGuard = null
        super.onDestroyView()
    }

    /**
     * Walks up the parent chain to the nearest MineFragment; returns null when none encloses this
     * fragment.
     */
    private fun findParentMineFragment(): MineFragment? {
        var current: Fragment? = parentFragment
        while (current != null && current !is MineFragment) {
            current = current.parentFragment
        }
        return current as? MineFragment
    }

    /**
     * FragmentStateAdapter tags pages "f" plus the item id, which by default is the position. If
     * that lookup fails, the first resumed fragment with a view is used, and only a
     * UserChangeHandler is refreshed.
     */
    fun refreshCurrentTabContent() {
        val currentItem = binding.viewPager.currentItem
        val currentFragment =
            childFragmentManager.findFragmentByTag("f$currentItem")
                ?: childFragmentManager.fragments.firstOrNull { fragment ->
                    fragment.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED &&
                        fragment.view != null
                }
        (currentFragment as? UserChangeHandler)?.clearAndRefresh()
    }

    private fun setupViewPagerVerticalDragGuard(binding: FragmentMinePublishBinding) {
        // Detaching first keeps a repeated initView from leaving two guards attached.
        viewPagerVerticalDragGuard?.detach()
        // The callback stops the enclosing MineFragment's page fling; without such a parent it
        // does nothing.
        viewPagerVerticalDragGuard = ViewPager2VerticalDragGuard(binding.viewPager) {
            findParentMineFragment()?.stopCurrentPageFling()
        }.also { it.attach() }
    }

    private fun setupUserProfilePinnedGesture(binding: FragmentMinePublishBinding) {
        val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            // Any non-idle state, dragging or settling, suppresses clicks.
            override fun onPageScrollStateChanged(state: Int) {
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    // Disable click actions while the pager is scrolling.
                    disableClickOnce()
                }
            }

            // Owners never recompute interception on page change.
            override fun onPageSelected(position: Int) {
                if (!isOwner) {
                    updateNestedScrollableHostIntercept(binding)
                }
            }
        }
        binding.viewPager.registerOnPageChangeCallback(pageCallback)
        userProfilePageChangeCallback = pageCallback

        // For owners the callback stays registered only for click suppression; the pinned-state
        // sync below is skipped.
        if (isOwner) return

        // Applied once right away so interception matches the initial page before the flow emits.
        updateNestedScrollableHostIntercept(binding)
        findParentMineFragment()?.isMainContentPinnedStateFlow?.onEach { pinned ->
            isMainContentPinned = pinned
            updateNestedScrollableHostIntercept(binding)
        }?.let { it.launchInFragment() }
    }

    /**
     * Pinned gives enabled and not deferred. Not pinned on type 105 gives enabled and deferred.
     * Not pinned on any other type, or on an index outside the array, gives both false.
     */
    private fun updateNestedScrollableHostIntercept(binding: FragmentMinePublishBinding) {
        val currentTabType = getPublishTabTypes().getOrNull(binding.viewPager.currentItem)
        binding.viewPagerNestedScrollableHost.setInterceptHandlingEnabled(
            isMainContentPinned || currentTabType == 105
        )
        binding.viewPagerNestedScrollableHost.setDownInterceptDeferred(
            !isMainContentPinned && currentTabType == 105
        )
    }

    /**
     * 是否为查看别人的主页（只展示别人的发布内容）
     */
    private fun isOtherUserProfile(): Boolean {
        // A blank uid, or one equal to the signed-in user's id, counts as the viewer's own
        // profile.
        return uid.isNotBlank() && uid != AccountProfileProvider.getUserIdString()
    }

    private fun TabLayout.Tab?.updatePublishTabCount(count: Int) {
        TabLayoutHelper.updateTabCount(this, count.toFormattedNumberString())
    }

    /**
     * A null tab returns before TabLayoutHelper is called.
     */
    private fun TabLayout.Tab?.bindPublishTab(title: String, count: Int, selected: Boolean) {
        TabLayoutHelper.setupCustomTab(
            this ?: return,
            title,
            count.toFormattedNumberString(),
            selected
        )
    }

    /**
     * 发布内容 tab
     */
    private fun TabLayout.Tab?.bindPublishTab(position: Int) {
        // Positions come from the mediator over the adapter's count, which equals this array's
        // size.
        val contentType = getPublishTabTypes()[position]
        // An unknown type gives null, which orEmpty turns into an empty title.
        val parPublishTypeName = contentType.parPublishTypeName()
        bindPublishTab(
            title = parPublishTypeName.orEmpty(),
            count = getRefreshPublishHelper(contentType).value,
            selected = position == 0
        )
    }

    /**
     * Also null when the fragment has no context.
     */
    private fun Int?.parPublishTypeName(): String? {
        return when (this) {
            105 -> context?.getString(R.string.mine_publish_note)
            113 -> context?.getString(R.string.mine_publish_record_box)
            115 ->
                context?.getString(R.string.mine_publish_release_rating)

            else -> null
        }
    }
}
