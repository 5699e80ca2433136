/*
 * Hosts a pager of record lists behind a tab bar and reflects the shared view model's state in it.
 * The view model's page state switches between loading, error and content views. Its tab data
 * feeds the pager adapter, and the tab mediator builds the tabs from that adapter. Outside
 * navigation events and refresh broadcasts move the pager or refresh the visible tab by its
 * adapter tab id. A filter button appears, dims or hides according to the view model's filter
 * state.
 */
package com.solnodex.symphony.knowledge.records.want

import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.takeEmoji
import com.solnodex.symphony.MainFragmentNavigateViewModel
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentRecordsWantContainerBinding
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.mine.mine.TabLayoutHelper
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.state.PageStates
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.flow.onEach
import splitties.fragmentargs.argOrNull

/**
 * 心愿单容器页
 */
class RecordsWantContainerFragment :
  BaseViewBindingFragment<FragmentRecordsWantContainerBinding>() {

  /**
   * Activity-scoped, so every fragment in the same activity that asks for this type gets this same
   * instance and its tab index and flows.
   */
  private val viewModel: RecordsWantContainerViewModel by activityViewModels()
  /**
   * Scoped to the parent fragment; requireParentFragment throws if this fragment is not nested in
   * one.
   */
  private val navigatorViewModel: MainPageContainerNavigatorViewModel by viewModels(ownerProducer = {
    requireParentFragment()
  })
  private val mainFragmentNavigateViewModel: MainFragmentNavigateViewModel by activityViewModels()

  /**
   * The lambdas defer view and binding access until render runs, so the host is safe to declare
   * before the view exists.
   */
  private val pageStateHost: PageStateHost by pageStateHost(
    { viewLifecycleOwner },
    { binding.stateView },
    { binding.successContainer }
  )

  /**
   * Read from fragment arguments and null when none was given; matched against refresh broadcasts
   * in initData.
   */
  private var pageId by argOrNull<String>()


  companion object {

    const val TAB_ID_ALL = 777
    const val TAB_ID_SALE = 778

    fun getInstance(pageId: String?):Fragment {
      return RecordsWantContainerFragment().apply {
        this.pageId = pageId
      }
    }
  }

  private fun retryLoadTabCount() {
    viewModel.loadAllTabCount()
  }

  private fun configureTab(tab: TabLayout.Tab, position: Int) {
    // Only position 0 gets the selected style when tabs are built; later changes go through the
    // selection listener.
    val isSelected = (position == 0) // 默认第一个tab被选中
    // Missing adapter data falls back to empty title and count strings.
    val title = pagerAdapter?.getTitle(position)?.takeEmoji(10) ?: ""
    val count = pagerAdapter?.getTabCount(position) ?: ""
    TabLayoutHelper.setupCustomTab(
      tab, title, count, isSelected,
      "tabMediumSelected"
    )
  }

  override fun initView(binding: FragmentRecordsWantContainerBinding) {
    // view
    navigatorViewModel.titleContainerHeight
  .onEach {
    // Keeps the content below the parent's title area as its height changes.
    binding.root.updatePadding(top = it)
  }.launchInFragment()
    // viewPager
    binding.viewPager.adapter = RecordsCollectionAdapter(this, pageId)
    binding.viewPager.isUserInputEnabled = true
    // tabLayout
    binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        TabLayoutHelper.setTabSelectedState(tab, true, "tabMediumSelected")

        // Records the chosen tab in the shared view model so other holders of it can read the
        // current index.
        viewModel.curTabIndex = tab.position
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {
        TabLayoutHelper.setTabSelectedState(tab, false, "tabMediumSelected")
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
      }
    })

    // The mediator calls configureTab for every tab on attach and again when the adapter's data
    // changes.
    TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
      configureTab(tab, position)
    }.attach()

    binding.tabLayout.hideTooltip()

    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        // Position 1 is reported as "在售" and every other position as "全部".
        viewModel.trackTabClick(if (position == 1) "在售" else "全部")
      }
    })

    binding.filterTab.onClickWithDebounce {
      viewModel.filterBtnClick()
    }
  }

  override fun initData() {
    viewModel.pageStateFlow
  .onEach {
    when (it) {
      is RecordsWantContainerViewModel.PageState.Loading -> {
        showLoadingContainer()
      }

      is RecordsWantContainerViewModel.PageState.Success -> {
        showSuccessContainer()
      }

      is RecordsWantContainerViewModel.PageState.Error -> {
        showDataErrorContainer()
      }
    }
  }.launchInFragment()
    // updateData makes the mediator rebuild the tabs; the posted call runs after that,
    // re-selecting the tab the layout reports as selected.
    viewModel.groupInfo
  .onEach { tabs ->
    pagerAdapter?.updateData(tabs)
    // 在下一帧重新选中当前tab
    binding.tabLayout.post {
      selectCurrentTab()
    }
  }.launchInFragment()

    mainFragmentNavigateViewModel.subSubNavigateFlow.onEach { event ->
    if (event.target == -1) return@onEach
    // Fade mode hides the sliding indicator during the instant page switch; the post below sets
    // linear mode again one frame later.
    binding.tabLayout.tabIndicatorAnimationMode = TabLayout.INDICATOR_ANIMATION_MODE_FADE
    binding.viewPager.setCurrentItem(event.target, false)
    // If the adapter has no id for the target, the page still changes but no refresh is sent.
    val tabId = pagerAdapter?.getTabId(event.target) ?: return@onEach
    RecordsManagerDataRefreshHelper.refreshTab(tabId)

    binding.viewPager.post {
      disableIndicatorAnimation()
    }
  }.launchInFragment()

        // 刷新
    MainTabRefreshHelper.refreshPageShareFlow.onEach { pageId ->
  if (pageId.toString() == this@RecordsWantContainerFragment.pageId){
    // Runs only when the broadcast id, as a string, equals this fragment's pageId, so a fragment
    // with a null pageId never refreshes here.
    val tabId = pagerAdapter?.getTabId(binding.viewPager.currentItem) ?: return@onEach
    RecordsManagerDataRefreshHelper.refreshTab(tabId)
  }
}.launchInFragment()

    viewModel.subTabShowSharedFlow
  .onEach {
    // ShowEnable shows a fully opaque, clickable button; ShowUnable shows it at 0.3 alpha and
    // disabled; any other state hides it.
    when (it) {
      RecordsCollectionViewModel.FilterBtnState.ShowEnable -> {
        binding.filterTab.isVisible = true
        binding.filterTab.alpha = 1f
        binding.filterTab.isEnabled = true
      }
      RecordsCollectionViewModel.FilterBtnState.ShowUnable -> {
        binding.filterTab.isVisible = true
        binding.filterTab.alpha = 0.3f
        binding.filterTab.isEnabled = false
      }
      else -> {
        binding.filterTab.isVisible = false
      }
    }
  }.launchInFragment()
  }

  /**
   * Resolved on each access through binding, so it is only usable while the view exists; null if
   * the pager holds another adapter type.
   */
  private val pagerAdapter: RecordsCollectionAdapter?
    get() {
      return binding.viewPager.adapter as? RecordsCollectionAdapter
    }

  private fun selectCurrentTab() {
    // With no selection this is -1, getTabAt returns null and nothing is selected.
    val currentPosition = binding.tabLayout.selectedTabPosition
    binding.tabLayout.getTabAt(currentPosition)?.select()
  }

  private fun disableIndicatorAnimation() {
    // 恢复线性指示器动画
    binding.tabLayout.tabIndicatorAnimationMode = TabLayout.INDICATOR_ANIMATION_MODE_LINEAR
  }

  private fun showDataErrorContainer() {
    val message = getString(R.string.data_error)
    // The retry action reloads tab counts, which is expected to push a new page state through
    // pageStateFlow.
    pageStateHost.render(
      PageStates.error(message, { retryLoadTabCount() })
    )
  }

  private fun showLoadingContainer() {
    pageStateHost.render(PageStates.loading())
  }

  private fun showSuccessContainer() {
    pageStateHost.render(PageState.Content)
  }

  override val analyticsContentInfo: AnalyticsContentInfoProperty? = AnalyticsContentInfoProperty.default

  override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("心愿单")

  /**
   * Page-leave tracking is turned off for this screen.
   */
  override val trackPageLeave: Boolean = false

  override fun onResume() {
    super.onResume()
  }
}
