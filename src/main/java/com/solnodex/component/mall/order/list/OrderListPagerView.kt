/*
 * Builds the order screen as a vertical layout: a scrollable TabLayout with a title and count per
 * tab, above a ViewPager2 fed by OrderListPagerAdapter. TabLayoutMediator ties tabs to pages. Page
 * callbacks mark only the settled page active and report user page changes as SelectTab intents.
 * `render` passes state down to the adapter, refreshes tab counts and styles, and moves the pager
 * to the selected tab when it is idle. Tab child views are found later by the tags set when they
 * are created.
 */
package com.solnodex.component.mall.order.list

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.widget.LinearLayout
import androidx.compose.ui.unit.Density
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.common.ui.theme.DynaColorRes
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.component.mall.api.IMallService
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Order tabs with a count per tab above a ViewPager2 holding one page per order tab.
 */
internal class OrderListPagerView(
    context: Context
) : LinearLayout(context) {
    /**
     * Tab order here must match the adapter's, since positions index both lists.
     */
    private val tabs = IMallService.OrderTab.entries
    private val tabLayout = TabLayout(context)
    private val viewPager = ViewPager2(context)
    private val adapter = OrderListPagerAdapter()
    private var uiState: OrderListUiState? = null
    private var onIntent: (OrderListIntent) -> Unit = {}

    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, DynaColorRes.surfaceBg))

        addView(
            tabLayout,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                dp(52)
            ).apply {
                marginStart = dp(10)
                marginEnd = dp(10)
            }
        )
        addView(
            viewPager,
            LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        )

        configureTabLayout()
        // Keeps up to two pages on each side of the current one attached, so nearby tabs keep
        // their composition.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Only the settled page is active; no page is while the pager is moving.
                adapter.activePosition = if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    viewPager.currentItem
                } else {
                    RecyclerView.NO_POSITION
                }
            }

            override fun onPageSelected(position: Int) {
                // onPageSelected can fire mid-swipe, so the position is applied only when the
                // pager is already idle.
                adapter.activePosition = if (viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    position
                } else {
                    RecyclerView.NO_POSITION
                }
                val selectedTab = tabs.getOrNull(position) ?: return
                // A selection that already matches the UI state, such as one made by `render`
                // calling setCurrentItem, sends no intent. This avoids a loop of select and
                // render.
                if (uiState?.selectedTab != selectedTab) {
                    onIntent(OrderListIntent.SelectTab(selectedTab))
                }
            }
        })

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.customView = createTabView(tabs[position])
            // Clears the tab's default minimum width so narrow tabs sit close together with only
            // the 10dp side padding.
            tab.view.minimumWidth = 0
            tab.view.setPaddingRelative(dp(10), 0, dp(10), 0)
        }.attach()
    }

    fun render(
        uiState: OrderListUiState,
        onIntent: (OrderListIntent) -> Unit,
        onShowMore: (OrderMoreMenuPresentation) -> Unit,
        density: Density
    ) {
        this.uiState = uiState
        this.onIntent = onIntent
        adapter.render(uiState, onIntent, onShowMore, density)
        updateTabs(uiState)

        // A selected tab not in the list gives -1, which is clamped to the first page.
        val index = tabs.indexOf(uiState.selectedTab).coerceAtLeast(0)
        // A programmatic jump is skipped while the user drags or the pager settles, and it is made
        // without animation.
        if (viewPager.currentItem != index && viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            viewPager.setCurrentItem(index, false)
        }
    }

    private fun createTabView(tab: IMallService.OrderTab): LinearLayout {
        return LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = android.view.Gravity.CENTER
            minimumWidth = 0

            val titleView = DynaTextView(context).apply {
                // Tags let updateTabs and updateTabSelection find these child views later without
                // holding references.
                tag = TITLE_TAG
                setDynaTextStyle(DynaTextStyles.tabSmallUnselected)
                text = context.getString(tab.titleResource())
            }
            addView(
                titleView
            )
            addView(
                DynaTextView(context).apply {
                    tag = COUNT_TAG
                    setDynaTextStyle(DynaTextStyles.bodySmall)
                    setPadding(dp(4), 0, 0, 0)
                }
            )
        }
    }

    /**
     * Writes each tab's count and restyles it from the UI state. Tabs not yet created by the
     * mediator are skipped.
     */
    private fun updateTabs(uiState: OrderListUiState) {
        tabs.forEachIndexed { index, tab ->
            val tabAt = tabLayout.getTabAt(index) ?: return@forEachIndexed
            val content = tabAt.customView ?: return@forEachIndexed
            content.findViewWithTag<DynaTextView>(COUNT_TAG)?.text =
                uiState.countFor(tab).toString()
            updateTabSelection(tabAt, tab == uiState.selectedTab)
        }
    }

    private fun configureTabLayout() {
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.isTabIndicatorFullWidth = false
        // A null ripple color turns off the touch ripple on tabs.
        tabLayout.tabRippleColor = null
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(context, DynaColorRes.brand1)
        )
        // The bottom inset of 8dp raises the 36 by 2dp indicator bar above the tab's bottom edge.
        tabLayout.setSelectedTabIndicator(InsetDrawable(
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, DynaColorRes.brand1))
                setSize(dp(36), dp(2))
            },
            0,
            0,
            0,
            dp(8)
        ))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabSelection(tab, selected = true)
                // Reports the tab selection to Sensors Data auto-tracking.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabSelection(tab, selected = false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * The selected tab's title and count use the primary color and the selected text style. Other
     * tabs use the tertiary color and the unselected style.
     */
    private fun updateTabSelection(tab: TabLayout.Tab, selected: Boolean) {
        val content = tab.customView ?: return
        val color = ContextCompat.getColor(
            context,
            if (selected) DynaColorRes.primary else DynaColorRes.tertiary
        )
        content.findViewWithTag<DynaTextView>(TITLE_TAG)?.apply {
            setDynaTextStyle(
                if (selected) DynaTextStyles.tabSmallSelected
                else DynaTextStyles.tabSmallUnselected
            )
            setTextColor(color)
        }
        content.findViewWithTag<DynaTextView>(COUNT_TAG)?.setTextColor(color)
    }

    /**
     * Truncates toward zero: with density 2.75, dp(52) is 143 and dp(10) is 27.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val TITLE_TAG = "order-tab-title"
        const val COUNT_TAG = "order-tab-count"
    }
}
