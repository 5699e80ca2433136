/*
 * Shows the record collection home: one tab per group over a ViewPager2 whose pages come from
 * RecordsCollectionAdapter, with the group switcher, search entry and filter button above them.
 * Groups flow from the activity-scoped view model into the adapter, and TabLayoutMediator turns
 * each page into a tab styled by configureTab. Tab selection writes curTabIndex back to that
 * shared view model, while page state, toasts, loading dialogs and the filter button state flow
 * the other way. Home-tab refresh events are matched to this fragment's pageId and refresh only
 * the group under the current page.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.takeEmoji
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentRecordsCollectionBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionGroupSelectPopup
import com.solnodex.symphony.mine.mine.TabLayoutHelper
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.state.PageStates
import kotlinx.coroutines.flow.onEach
import splitties.fragmentargs.argOrNull
import kotlin.math.abs

// 只有距离不超过该值时才走原生平滑滚动，其余走 setCurrentItem 硬切。
internal const val RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE = 3

/**
 * 是否走 ViewPager2 即时硬切换，否则走 RecyclerView 原生逐帧滚动动画。
 *
 * - currentPosition == targetPosition：无需切换，返回 false。
 * - 不在 idle（在 settling / dragging）：正在滚动中，即时硬切。
 * - 否则（idle 且需要滚动）：只有近邻（距离 ≤ [RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE]）
 *   才走原生动画，远跳仍硬切。
 */
internal fun shouldUseImmediateRecordsTabSelection(
    currentPosition: Int,
    targetPosition: Int,
    pagerIsIdle: Boolean,
): Boolean = when {
    currentPosition == targetPosition -> false
    // When the target is reached with no movement left to make, false is returned before the idle
    // check. Otherwise, example: an idle pager at 1 with target 3 has distance 2, so it animates;
    // an idle pager at 0 with target 5 has distance 5 > 3, so it switches at once. The subtraction
    // is done in Long so extreme Int positions cannot overflow.
    !pagerIsIdle -> true
    else -> abs(targetPosition.toLong() - currentPosition) > RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE
}

/**
 * The record collection home tab: one tab per group over a pager of [RecordsCollectionListFragment]s,
 * with the group switcher, the search entry and the filter button above them.
 */
class RecordsCollectionFragment : BaseViewBindingFragment<FragmentRecordsCollectionBinding>() {

    /**
     * Activity-scoped, so every fragment in the same activity that asks for this view model gets
     * the same instance, including the curTabIndex written here.
     */
    private val viewModel: RecordsCollectionViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment; requireParentFragment throws if this fragment is not nested
     * in one.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * The lambdas are evaluated later, so binding is only read once the host is first used, not at
     * construction.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        { viewLifecycleOwner },
        { binding.stateView },
        { binding.successContainer }
    )

    /**
     * Compared as a string against the page id in each refresh event; a null pageId matches no
     * event.
     */
    private var pageId by argOrNull<String>()

    /**
     * Registered in a property initializer, because activity result launchers must be registered
     * before the fragment is started. A result that does not parse to groups is ignored.
     */
    private val groupEditLauncher = registerForActivityResult(StartFlutterActivityForResult()) { result ->
        val groups = FlutterActivityStartConfig.RecordsCollectionGroupEditConfig.parseResult(result)
            ?: return@registerForActivityResult
        viewModel.updateGroupsInfo(groups)
    }

    companion object {
        fun getInstance(pageId: String?): Fragment {
            return RecordsCollectionFragment().apply {
                // Stored through the argOrNull delegate, so the value is kept in the fragment's
                // arguments.
                this.pageId = pageId
            }
        }
    }

    /**
     * Null until initView installs the adapter, and null for any other adapter type; callers use
     * ?. so such calls do nothing.
     */
    private val pagerAdapter: RecordsCollectionAdapter?
        get() = binding.viewPager.adapter as? RecordsCollectionAdapter

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val title = pagerAdapter?.getTitle(position)?.takeEmoji(10) ?: ""
        val count = pagerAdapter?.getTabCount(position) ?: ""
        // The selected look is taken from the pager's current item when the tab is built; later
        // changes are applied by the selected listener.
        TabLayoutHelper.setupCustomTab(tab, title, count, position == binding.viewPager.currentItem, "tabMediumSelected")
    }

    /**
     * Near tabs glide to the target; a far jump, or one while the pager is still moving, switches at
     * once.
     */
    private fun selectTab(target: Int) {
        val pager = binding.viewPager
        val immediate = shouldUseImmediateRecordsTabSelection(
            currentPosition = pager.currentItem,
            targetPosition = target,
            pagerIsIdle = pager.scrollState == ViewPager2.SCROLL_STATE_IDLE,
        )
        // The second argument is smoothScroll, so a true result gives an instant switch and a
        // false result gives the animated scroll.
        pager.setCurrentItem(target, !immediate)
    }

    override fun initView(binding: FragmentRecordsCollectionBinding) {
        navigatorViewModel.titleContainerHeight.onEach {
            binding.root.updatePadding(top = it)
        }.launchInFragment()

        // The adapter must be set before the mediator's attach below, which throws if the
        // ViewPager2 has no adapter.
        binding.viewPager.adapter = RecordsCollectionAdapter(this)
        binding.viewPager.isUserInputEnabled = true
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, true, "tabMediumSelected")
                // Records the selected tab in the shared view model each time the selection
                // changes, whether by swipe, tap or selectTab.
                viewModel.curTabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabLayoutHelper.setTabSelectedState(tab, false, "tabMediumSelected")
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // With the mediator attached, each updateData that calls notifyDataSetChanged rebuilds the
        // tabs and runs configureTab again for every position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        binding.tabLayout.hideTooltip()

        binding.selectTab.onClickWithDebounce {
            // The popup gets the groups flow and selectTab as its pick callback; its edit action
            // opens the group editor with the current groups and limit, and the result returns
            // through groupEditLauncher.
            RecordsCollectionGroupSelectPopup(this) {
                FlutterActivityStartConfig.RecordsCollectionGroupEditConfig(
                    viewModel.groupInfo.value,
                    viewModel.groupCountLimit.value
                ).let { groupEditLauncher.launch(it) }
            }.setupAndShow(binding.selectTab, viewModel.groupInfo, ::selectTab)
        }
        binding.search.onClickWithDebounce {
            FlutterActivityStartConfig.RecordsSearchConfig(isFavoriteRecordsSearch = true).start()
        }
        binding.filterTab.onClickWithDebounce {
            viewModel.filterBtnClick()
        }
    }

    override fun initData() {
        viewModel.pageStateFlow.onEach {
            when (it) {
                RecordsCollectionViewModel.PageState.Loading -> pageStateHost.render(PageStates.loading())
                RecordsCollectionViewModel.PageState.Success -> pageStateHost.render(PageState.Content)
                // Retrying from the error state fetches again with showErrorToast set, unlike the
                // first fetch at the end of initData.
                RecordsCollectionViewModel.PageState.Error -> pageStateHost.render(
                    PageStates.error(getString(R.string.data_error), { viewModel.fetchRecordsGroup(showErrorToast = true) })
                )
            }
        }.launchInFragment()

        // The adapter ignores a list whose ids, names and counts all match the current one, so
        // repeated equal emissions cause no page rebuild.
        viewModel.groupInfo.onEach { groups ->
            pagerAdapter?.updateData(groups)
        }.launchInFragment()

        viewModel.uiEventFlow.onEach { event ->
            when (event) {
                is RecordsCollectionViewModel.UIEvent.ShowToast -> DynaToast.show(event.msg)
                is RecordsCollectionViewModel.UIEvent.UpdateLoadingDialog ->
                    if (event.show) showLoading() else hideLoading()
                is RecordsCollectionViewModel.UIEvent.OpenDiscogsImport -> Unit
            }
        }.launchInFragment()

        viewModel.subTabShowSharedFlow.onEach {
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
                else -> binding.filterTab.isVisible = false
            }
        }.launchInFragment()

        // A tap on the home tab while it is showing refreshes the visible group only.
        MainTabRefreshHelper.refreshPageShareFlow.onEach { refreshedPageId ->
            if (refreshedPageId.toString() == pageId) {
                // Takes the group id of the page now showing; with no adapter, or no group at that
                // position, the event is dropped.
                val tabId = pagerAdapter?.getTabId(binding.viewPager.currentItem) ?: return@onEach
                RecordsManagerDataRefreshHelper.refreshTab(tabId)
            }
        }.launchInFragment()

        // The first fetch runs after all collectors above are set up.
        viewModel.fetchRecordsGroup()
    }
}
