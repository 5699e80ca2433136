/*
 * Hosts one main tab: it builds a title bar whose buttons, subtitle, tab strip and margins depend
 * on which kinds of pages the tab's children contain, then fills a ViewPager2 with those children
 * and links it to a TabLayout. Filling the pager is deferred to ensureContentInitialized, which
 * runs once per view, either from the parent's tabInitScheduler callback or from initData,
 * whichever comes first. Tab highlighting goes through syncTabSelectedState, which is called from
 * the tab listener, the pager callback, resume and programmatic selection. Flows for show mode,
 * guide state, unread count, playback and sub-tab requests are collected for the life of the view.
 */
package com.solnodex.symphony.pagecontainer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.MainFragmentNavigateViewModel
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.databinding.FragmentMainPageContainerBinding
import com.solnodex.symphony.databinding.TabMainPageContainerBinding
import com.solnodex.symphony.helper.NaviConfigHelper
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel.UIEvent
import com.solnodex.symphony.knowledge.records.collection.helper.DiscogsImportHelper
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordListShowModeHelper
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsCollectionGuideHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionAddPopup
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity
import com.solnodex.symphony.listen.ListenListActivity
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.search.SearchActivity
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.web.DiscogsImportWebViewActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ktx.statusBarHeight
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

/**
 * Instances come from getInstance, which stores tabInfo and position as fragment arguments. Most
 * decisions come from scanning tabInfo.children, so one tab can match the discover, records and
 * follow checks at the same time.
 */
class MainPageContainerFragment : Hilt_MainPageContainerFragment<FragmentMainPageContainerBinding>() {

    /**
     * Sets up only the title bar and listeners. The pager content is built later through the
     * scheduler registration at the end of this method.
     */
    override fun initView(binding: FragmentMainPageContainerBinding) {
        val subTabs = tabInfo.children
        // Pushes the title bar below the status bar. The layout listener below adds this margin
        // back when it reports the height.
        binding.titleContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = statusBarHeight
        }
        // On each layout pass, reports height plus top margin to the navigator view model. For
        // example, a 144px bar with a 72px margin reports 216. A hidden bar is skipped so the 0
        // reported for the my page is not overwritten.
        binding.titleContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isBindingNull) return
                if (binding.titleContainer.visibility == View.GONE) return
                val totalHeight = binding.titleContainer.height +
                    ((binding.titleContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                navigatorViewModel.updateTitleContainerHeight(totalHeight)
            }
        })
        // Refresh broadcasts carry a main-tab position, and only the container whose own position
        // matches reacts. The collector is tied to the view lifecycle scope.
        viewLifecycleScope.launch {
            MainTabRefreshHelper.refreshTabShareFlow.collect { tabPosition ->
                if (tabPosition == position) {
                    refreshCurrentPage()
                }
            }
        }
        // The tab counts as the my page when any child page holds a card with layoutTpl TYPE_MY.
        // Children must be non-null at this point.
        val isMyPage = subTabs!!.any { it.page?.cards?.any { it.layoutTpl == UIModel.TYPE_MY } == true }
        if (isMyPage) {
            // 我的页面：隐藏 titleContainer
            binding.titleContainer.visibility = View.GONE
            // A hidden title bar takes no space, so zero is reported. Swiping between child pages
            // is turned off through the same flag pair that setChildPagerGestureLocked uses.
            navigatorViewModel.updateTitleContainerHeight(0)
            pageViewPagerUserInputEnabled = false
            applyViewPagerUserInputEnabled()
        } else {
            pageViewPagerUserInputEnabled = true
            applyViewPagerUserInputEnabled()
            binding.titleContainer.visibility = View.VISIBLE

            // The discover branch is checked before the records branch, so a tab matching both
            // gets only the discover buttons.
            if (isDiscoverMainTab()) {
                val isListenEnable = NaviConfigHelper.existListenPageShowSecondary()
                binding.listenEnter.onClickWithDebounce { onListenClick(it) }
                // The listen entry shows its selected state while the playback flow emits a
                // non-null item, and clears it when the flow emits null.
                PlayMusicHelper.currentPlayingEchoInfoFlow
                    .onEach { echoInfo -> binding.listenEnter.isSelected = echoInfo != null }
                    .launchInFragment()
                binding.listenEnter.visibility = if (isListenEnable) View.VISIBLE else View.GONE
                binding.listenEnter.bindViewTouchAlpha()

                binding.discoverEnterParent.visibility = View.VISIBLE
                binding.searchBtn.bindViewTouchAlpha()
                binding.searchBtn.onClickWithDebounce { onDiscoverSearchClick(it) }
                binding.cameraBtn.bindViewTouchAlpha()
                binding.cameraBtn.onClickWithDebounce { onCameraEntryClick(it) }
                trackDiscoverEntryExposure()
                // Either snaps the entry to its collapsed width or shows it expanded and schedules
                // the one-time collapse animation.
                setupDiscoverEnterState()
            } else {
                // Records tab: the add button, the list/grid toggle, view model UI events and the
                // new-user guide overlay are wired only here.
                if (isRecordTab()) {
                    binding.addCollection.visibility = View.VISIBLE
                    binding.addCollection.onClickWithDebounce(bindTouchAlpha = true) { onAddClick(it) }
                    binding.showType.visibility = View.VISIBLE
                    binding.showType.onClickWithDebounce(bindTouchAlpha = true) { onShowModeToggleClick(it) }
                    // The toggle icon follows the shared show-mode state, so a change made
                    // elsewhere also updates this button.
                    RecordListShowModeHelper.showModeStateFlow
                        .onEach { mode -> applyShowMode(mode) }
                        .launchInFragment()
                    navigatorViewModel.uiEventFlow
                        .onEach { event -> onUiEvent(event) }
                        .launchInFragment()
                    RecordsCollectionGuideHelper.guideStateFlow
                        .onEach { show -> showNewUserMode(show) }
                        .launchInFragment()
                }
            }
            // 副标题
            val isTitleVisible = !tabInfo.subTitle.isNullOrEmpty()
            // The subtitle is shown only when it is non-empty.
            binding.title.text = tabInfo.subTitle
            binding.title.visibility = if (isTitleVisible) View.VISIBLE else View.GONE
            // subTabs
            val isMaskFrameVisible = subTabs.size > 1
            // The tab strip and its listener exist only with two or more children. With a single
            // child, the TabLayout never receives tabs.
            binding.maskFrame.visibility = if (isMaskFrameVisible) View.VISIBLE else View.GONE
            if (isMaskFrameVisible) {
                // Selection and reselection re-sync every tab so that exactly one shows the
                // selected text. Unselection only clears the tab that was left.
                binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        syncTabSelectedState(tab.position)
                        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        setTabSelected(tab, false)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                        syncTabSelectedState(tab.position)
                    }
                })
            }

            // With both a subtitle and a tab strip, the strip spans to the parent end (endToEnd 0
            // is the parent id) with no end margin. Otherwise, marginEnd reserves room for the
            // buttons on the right: 120dp for discover, 114dp for records, and 10dp for follow and
            // for other tabs.
            if (isMaskFrameVisible && isTitleVisible) {
                // title + tabs
                navigatorViewModel.updateExtraTopPadding(4.dpInt)
                binding.maskFrame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = 0
                    this.marginEnd = 0
                }
            } else {
                if (isDiscoverMainTab()) {
                    navigatorViewModel.updateExtraTopPadding(8.dpInt)
                    binding.maskFrame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToEnd = 0
                        marginEnd = 120.dpInt
                    }
                } else if (isRecordTab()) {
                    navigatorViewModel.updateExtraTopPadding(0)
                    binding.maskFrame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToEnd = 0
                        marginEnd = 114.dpInt
                    }
                } else if (isFollowTab()) {
                    navigatorViewModel.updateExtraTopPadding(4.dpInt)
                    binding.maskFrame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToEnd = 0
                        marginEnd = 10.dpInt
                    }
                } else {
                    navigatorViewModel.updateExtraTopPadding(8.dpInt)
                    binding.maskFrame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        endToEnd = 0
                        marginEnd = 10.dpInt
                    }
                }
            }
        }  // end of isMyPage else block
        // Runs for any tab holding a follow feed page, even on the my page. The badge itself needs
        // a tab at the follow index, so nothing appears until the mediator has created tabs.
        if (isFollowTab()) {
            FollowNoteFeedUnreadDotHelper.unreadCountStateFlow
                .onEach { count -> updateFollowTabBadge(count) }
                .launchInFragment()
        }
        // Registers lazy content setup with the parent's scheduler under this position. If the
        // parent is not a MainFragment, nothing is registered, and content is built only from
        // initData.
        val fragment = parentFragment as? MainFragment
        fragment?.tabInitScheduler?.register(position) {
            ensureContentInitialized()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the restore runs after the pending layout pass, when the pager's children have
        // positions that can be checked.
        binding.viewPager.post { restoreViewPagerState() }
    }

    /**
     * If content has not been built yet, the pending scheduler entry is removed first, and then
     * content is built right away. ensureContentInitialized's own guard also prevents a second
     * build.
     */
    override fun initData() {
        if (!isContentInitialized) {
            val parentFrag = parentFragment as? MainFragment
            parentFrag?.tabInitScheduler?.dequeueIfPending(position)
            ensureContentInitialized()
        }
    }

    /**
     * The flag is cleared so a recreated view builds a new pager. The badge view is detached from
     * maskFrame and forgotten so the next view creates its own.
     */
    override fun onDestroyView() {
        isContentInitialized = false
        discoverEnterAnimator?.cancel()
        discoverEnterAnimator = null
        followFeedTabBadgeView?.let {
            binding.maskFrame.removeView(it)
        }
        followFeedTabBadgeView = null
        super.onDestroyView()
    }

    /**
     * Guide dismissal is deferred to onStop when the user left for search or import, so the
     * overlay stays on screen until the page is hidden.
     */
    override fun onStop() {
        super.onStop()
        if (markGuideDisableNextStop) {
            markGuideDisableNextStop = false
            RecordsCollectionGuideHelper.markGuideDisable()
        }
    }

    private fun applyShowMode(mode: ListShowMode) {
        binding.showType.setImageResource(mode.iconRes)
    }

    /**
     * The click is tracked before the login check, so it is counted even when login interrupts.
     * After login passes, the guide is marked to close on the next stop and the import starts in
     * the view model.
     */
    private fun onImportDiscogsClick(v: View) {
        trackDiscogsImport()
        if (AccountLoginGate.isLoginRequired(binding.newUserDiscogsImport.context)) return
        markGuideDisableNextStop = true
        navigatorViewModel.importDiscogs()
    }

    // --- 单条消息事件处理/Discogs 导入 ---

    private fun onUiEvent(event: UIEvent) {
        // Maps the three view model events to screen actions: open the import web page, show a
        // toast, or toggle the loading dialog.
        when (event) {
            is UIEvent.OpenDiscogsImport ->
                context?.let { DiscogsImportWebViewActivity.startUrl(it, event.url) }

            is UIEvent.ShowToast ->
                DynaToast.show(event.msg)

            is UIEvent.UpdateLoadingDialog ->
                if (event.show) showLoading() else hideLoading()
        }
    }

    // --- 新用户引导 ---
    private fun showNewUserMode(show: Boolean) {
        // When shown, the overlay pads its top by the status bar height, and its three buttons are
        // (re)bound each time the guide state emits true.
        if (show) {
            val root = binding.newUserMode
            root.visibility = View.VISIBLE
            root.setPadding(
                root.paddingLeft,
                statusBarHeight,
                root.paddingRight,
                root.paddingBottom
            )
            binding.newUserAdd.onClickWithDebounce { onNewUserSearchClick(it) }
            binding.newUserDiscogsImport.onClickWithDebounce { onImportDiscogsClick(it) }
            binding.jumpBtn.onClickWithDebounce(bindTouchAlpha = true) { onGuideDismissClick(it) }
        } else {
            binding.newUserMode.visibility = View.GONE
        }
    }

    private fun onGuideDismissClick(v: View) {
        // Disables the guide at once rather than waiting for onStop.
        RecordsCollectionGuideHelper.markGuideDisable()
    }

    /**
     * Requires login, then opens search and schedules the guide to close on the next onStop.
     */
    private fun onNewUserSearchClick(v: View) {
        if (AccountLoginGate.isLoginRequired(binding.newUserAdd.context)) return
        markGuideDisableNextStop = true
        SearchActivity.start(requireActivity(), false)
    }


    // --- viewpager holding ---

    private fun ensureContentInitialized() {
        // Returns early when already built, when the view is gone, or when the fragment is
        // detached. A null children list returns before the flag is set, so a later call can still
        // try.
        if (isContentInitialized || isBindingNull || !isAdded) return
        val subTabs = tabInfo.children ?: return
        isContentInitialized = true
        binding.viewPager.adapter = MainPageContainerPagerAdapter(this, subTabs)
        // Index of the follow feed child, or -1 when there is none. It is captured once for the
        // page callback below.
        val followIndex = subTabs.indexOfFirst { it.page?.isFollowFeedPage() == true }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                syncTabSelectedState(position)
                mainFragmentNavigateViewModel.notifyHomeGuideHostChanged()
                // Publish state, the show-mode button and the unread refresh are updated only
                // while resumed. Page changes made in other states are picked up by
                // restoreViewPagerState on the next resume.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    updateParentPublishState()
                    if (isRecordTab()) {
                        // The toggle shows only when the selected child's first card is a records
                        // collection card.
                        subTabs[position].page?.let {
                            binding.showType.visibility =
                                if (it.cards?.get(0)?.layoutTpl == UIModel.TYPE_RECORDS_COLLECTION) {
                                    View.VISIBLE
                                } else View.GONE
                        }
                    }
                    // Leaving the follow feed for another child page refreshes the unread count so
                    // the badge is current.
                    if (isFollowTab() && followIndex >= 0 && position != followIndex) {
                        FollowNoteFeedUnreadDotHelper.refreshUnreadCount()
                    }
                }
            }
        })
        val isMoreTabs = subTabs.size > 1
        val isMyPage = subTabs.any { tab ->
            tab.page?.cards?.any { it.layoutTpl == UIModel.TYPE_MY } == true
        }
        // Tabs are mediated only for multi-child, non-my pages. The sync after attach applies
        // selected/normal texts to the custom views the mediator just created.
        if (isMoreTabs && !isMyPage) {
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                configureTabView(subTabs, tab, position)
            }.attach()
            syncTabSelectedState(binding.viewPager.currentItem)
            binding.tabLayout.hideTooltip()

            if (isFollowTab()) {
                // Places the badge from the current unread count now that tabs exist. Earlier
                // calls from the flow found no tab at the follow index.
                updateFollowTabBadge(FollowNoteFeedUnreadDotHelper.unreadCountStateFlow.value)
            }
        }
        // The default child is chosen once per position, as tracked by the navigator view model.
        // The first child with isDefault == 1 is selected. When none matches, indexOfFirst gives
        // -1, nothing is selected, and the position is still marked.
        if (navigatorViewModel.needAutoSelectDefault(position)) {
            tabInfo.children?.indexOfFirst { it.isDefault == 1 }?.let {
                if (it >= 0) selectSubTab(it)
            }
            navigatorViewModel.markDefaultSelected(position)
        }
        // Sub-tab requests are shared across containers. Only the container whose position equals
        // the request's index marks the event handled and applies it, so the others leave it for
        // the right container.
        mainFragmentNavigateViewModel.selectSubTabFlow
            .onEach { event ->
                event.getContentIfNotHandled()?.let {
                    if (it.index == position) {
                        event.markAsHandled()
                        selectSubTab(it.targetSubTabIndex, it.subSubIndex)
                        noteRefresh(it.noteId)
                    }
                }
            }
            .launchInFragment()
    }

    /**
     * Picks one index and marks it alone as selected. The order is: a valid argument, then the
     * TabLayout's selection, then the pager's item, then 0. For example, with 3 tabs, an argument
     * of 5 and no TabLayout selection (-1), a pager item of 2 gives 2.
     */
    private fun syncTabSelectedState(selectedIndex: Int? = null) {
        if (isBindingNull) return
        val tabCount = binding.tabLayout.tabCount
        if (tabCount <= 0) return
        val targetIndex = when {
            selectedIndex != null && selectedIndex in 0 until tabCount -> selectedIndex
            binding.tabLayout.selectedTabPosition in 0 until tabCount -> binding.tabLayout.selectedTabPosition
            binding.viewPager.currentItem in 0 until tabCount -> binding.viewPager.currentItem
            else -> 0
        }
        for (index in 0 until tabCount) {
            setTabSelected(binding.tabLayout.getTabAt(index), index == targetIndex)
        }
    }

    /**
     * The parent's publish button shows only on feed or follow feed pages. Only those pages update
     * the stored feed page id, and the label tells the parent which kind is current.
     */
    private fun updateParentPublishState() {
        val adapter = binding.viewPager.adapter as? MainPageContainerPagerAdapter ?: return
        val currentPage = adapter.getPage(binding.viewPager.currentItem)
        val isFeedPage = currentPage?.isFeedPage() == true
        val isFollowPage = currentPage?.isFollowFeedPage() == true
        val mainFragment = parentFragment as? MainFragment
        if (currentPage != null && (isFollowPage || isFeedPage)) {
            MainFragment.setFeedPageId(currentPage.pageId)
        }
        mainFragment?.updatePublishState(
            showPublish = isFeedPage || isFollowPage,
            description = if (isFollowPage) "关注流" else "笔记流"
        )
    }

    /**
     * Each custom tab stacks a selected and a normal text view and crossfades them by alpha. A tab
     * without a custom view is left unchanged.
     */
    private fun setTabSelected(tab: TabLayout.Tab?, selected: Boolean) {
        val selectedText =
            tab?.customView?.findViewById<TextView>(R.id.design_layout_tab_text_selected)
        val normalText =
            tab?.customView?.findViewById<TextView>(R.id.design_layout_tab_text_normal)
        selectedText?.alpha = if (selected) 1f else 0f
        normalText?.alpha = if (selected) 0f else 1f
        updateTabTextVisualSpacing(tab, selectedText, normalText, selected)
    }

    /**
     * The selected tab gets half of SUB_TAB_TEXT_SPACING_DP as padding on each side. Unselected
     * tabs get half the width difference between the selected and normal texts subtracted. For
     * example, at 3x density, 20dp is 60px, so the half is 30px. Widths of 100px and 90px give a
     * gap of 5, so the padding is 25px. The result is floored at 0.
     */
    private fun updateTabTextVisualSpacing(
        tab: TabLayout.Tab?,
        selectedText: TextView?,
        normalText: TextView?,
        selected: Boolean
    ) {
        if (tab == null || selectedText == null || normalText == null) return
        val selectedGap = if (selected) {
            0f
        } else {
            val selectedWidth = selectedText.paint.measureText(selectedText.text.toString())
            val normalWidth = normalText.paint.measureText(normalText.text.toString())
            ((selectedWidth - normalWidth) / 2f).coerceAtLeast(0f)
        }
        val horizontalPadding = (SUB_TAB_TEXT_SPACING_DP.dpInt / 2 - selectedGap)
            .roundToInt()
            .coerceAtLeast(0)
        tab.view.setPaddingRelative(
            horizontalPadding,
            tab.view.paddingTop,
            horizontalPadding,
            tab.view.paddingBottom
        )
    }

    /**
     * Inflates the custom tab view with no parent and puts the same title in both stacked texts,
     * so only alpha decides which style shows.
     */
    private fun configureTabView(
        subTabs: List<TabInfo>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val tabBinding = TabMainPageContainerBinding.inflate(
            LayoutInflater.from(binding.tabLayout.context)
        )
        val tabTitle = subTabs[position].title
        tabBinding.tabTextSelected.text = tabTitle
        tabBinding.tabTextNormal.text = tabTitle
        tab.customView = tabBinding.root
    }

    /**
     * Each of these checks scans the children on every call, and more than one can be true for the
     * same tab.
     */
    private fun isDiscoverMainTab(): Boolean {
        return tabInfo.children?.any { it.page?.isRecordsCrateDiggingPage() == true } == true
    }

    private fun isFollowTab(): Boolean {
        return tabInfo.children?.any { it.page?.isFollowFeedPage() == true } == true
    }

    private fun isRecordTab(): Boolean {
        return tabInfo.children?.any { it.page?.isRecordsCollectionPage() == true } == true
    }

    /**
     * The shown flag is stored under one fixed key, so the collapse animation plays at most once
     * for every discover tab.
     */
    private fun hasShownDiscoverEnterAnimation(): Boolean =
        KEY_DISCOVER_ENTER_ANIMATION_SHOWN.spBoolean(false)

    private fun markDiscoverEnterAnimationShown() {
        true.putToSp(KEY_DISCOVER_ENTER_ANIMATION_SHOWN)
    }

    /**
     * The flag is stored before the delayed collapse, so the expanded state is never shown again,
     * even if the view dies during the 5000ms wait.
     */
    private fun setupDiscoverEnterState() {
        if (hasShownDiscoverEnterAnimation()) {
            applyDiscoverEnterCollapsedState()
            return
        }
        applyDiscoverEnterExpandedState()
        markDiscoverEnterAnimationShown()
        viewLifecycleScope.launch {
            delay(DISCOVER_ENTER_COLLAPSE_DELAY)
            if (!isBindingNull && isAdded) {
                startDiscoverEnterCollapseAnimation()
            }
        }
    }

    /**
     * Cancelling first stops a running collapse from overwriting these values. Cancelling an
     * AnimatorSet also fires onAnimationEnd, which briefly applies the collapsed values before the
     * expanded ones below.
     */
    private fun applyDiscoverEnterExpandedState() {
        discoverEnterAnimator?.cancel()
        val parent = binding.discoverEnterParent
        parent.layoutParams = parent.layoutParams.apply {
            width = DISCOVER_ENTER_EXPANDED_WIDTH_DP.dpInt
        }
        binding.cameraBtnDec.alpha = 1f
        binding.searchBtnDec.alpha = 1f
        binding.discoverEnterGradient.alpha = 1f
    }

    private fun applyDiscoverEnterCollapsedState() {
        discoverEnterAnimator?.cancel()
        val parent = binding.discoverEnterParent
        parent.layoutParams = parent.layoutParams.apply {
            width = DISCOVER_ENTER_COLLAPSED_WIDTH_DP.dpInt
        }
        binding.cameraBtnDec.alpha = 0f
        binding.searchBtnDec.alpha = 0f
        binding.discoverEnterGradient.alpha = 0f
    }

    /**
     * Width goes from 232dp to 168dp while the decorations fade from 1 to 0, both over 450ms. The
     * path's control y of 1.39 lets the fraction pass 1, so the width can dip below 168dp before
     * it settles.
     */
    private fun startDiscoverEnterCollapseAnimation() {
        discoverEnterAnimator?.cancel()

        val widthAnimator = ValueAnimator.ofInt(
            DISCOVER_ENTER_EXPANDED_WIDTH_DP.dpInt,
            DISCOVER_ENTER_COLLAPSED_WIDTH_DP.dpInt
        ).apply {
            duration = DISCOVER_ENTER_COLLAPSE_DURATION
            interpolator = PathInterpolator(0.32f, 1.39f, 0.64f, 1f)
            addUpdateListener { animator ->
                if (isBindingNull) return@addUpdateListener
                val parent = binding.discoverEnterParent
                parent.layoutParams = parent.layoutParams.apply {
                    width = animator.animatedValue as Int
                }
            }
        }
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = DISCOVER_ENTER_COLLAPSE_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                if (isBindingNull) return@addUpdateListener
                val alpha = animator.animatedValue as Float
                binding.cameraBtnDec.alpha = alpha
                binding.searchBtnDec.alpha = alpha
                binding.discoverEnterGradient.alpha = alpha
            }
        }

        // Both animators run together. On end, the exact collapsed values are applied, and the
        // binding check covers an end that fires after the view is gone.
        discoverEnterAnimator = AnimatorSet().apply {
            playTogether(widthAnimator, alphaAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    if (!isBindingNull) {
                        applyDiscoverEnterCollapsedState()
                    }
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            start()
        }
    }

    /**
     * The discover click and exposure events share one card info and one page info. Only the
     * action label differs between the camera and search entries.
     */
    private fun trackDiscoverCameraEntryClick() {
        DynaAnalyticsUtils.trackClickAction(
            DISCOVER_ENTRY_CARD_INFO,
            getDiscoverEntryPageInfo(),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            "拍搜入口",
        )
    }

    private fun trackDiscoverEntryExposure() {
        DynaAnalyticsUtils.trackCardExposure(
            binding.discoverEnterParent,
            DISCOVER_ENTRY_CARD_INFO,
            getDiscoverEntryPageInfo(),
            AnalyticsContentInfoProperty.default,
        )
    }

    private fun trackDiscoverSearchEntryClick() {
        DynaAnalyticsUtils.trackClickAction(
            DISCOVER_ENTRY_CARD_INFO,
            getDiscoverEntryPageInfo(),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            "搜索入口",
        )
    }

    private fun getDiscoverEntryPageInfo(): AnalyticsPageInfoProperty =
        AnalyticsPageInfoProperty("")

    /**
     * Called from both the guide import button and the add popup, always with the same card, page
     * and label.
     */
    private fun trackDiscogsImport() {
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("我的唱片"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            "导入",
        )
    }

    /**
     * Creates the dot once per view inside maskFrame. When shown, it is positioned in a post so
     * that tab coordinates are laid out. x is the tab's left offset within maskFrame plus the tab
     * width minus 11dp, and y is its top offset plus 11dp. For example, a tab at window x 300,
     * maskFrame at 20, tab width 120px and 3x density gives 280+120-33 = 367.
     */
    private fun updateFollowTabBadge(count: Int) {
        val subTabs = tabInfo.children ?: return
        val followIndex = subTabs.indexOfFirst { it.page?.isFollowFeedPage() == true }
        if (followIndex < 0) return

        val tab = binding.tabLayout.getTabAt(followIndex)
        val shouldShowBadge = count > 0

        binding.run {
            if (followFeedTabBadgeView == null) {
                val c = context ?: return
                followFeedTabBadgeView = View(c).apply {
                    val dotSize = 6.dpInt
                    layoutParams = FrameLayout.LayoutParams(dotSize, dotSize)
                    setBackgroundResource(R.drawable.bg_message_dot_red)
                    isClickable = false
                    visibility = View.GONE
                }
                binding.maskFrame.addView(followFeedTabBadgeView)
            }

            val badgeView = followFeedTabBadgeView ?: return
            if (shouldShowBadge) {
                // If the tab at the follow index is null, the badge keeps its current visibility.
                // Any exception while measuring hides it.
                tabLayout.safePost {
                    fun findImageView(group: ViewGroup): ImageView? {
                        for (i in 0 until group.childCount) {
                            val child = group.getChildAt(i)
                            if (child is ImageView) return child
                            if (child is ViewGroup) {
                                findImageView(child)?.let { return it }
                            }
                        }
                        return null
                    }
                    if (tab != null) {
                        try {
                            val tabView = tab.view
                            val tLoc = IntArray(2).also { tabView.getLocationInWindow(it) }
                            val pLoc = IntArray(2).also { binding.maskFrame.getLocationInWindow(it) }
                            val x = (tLoc[0] - pLoc[0]) + tabView.width - 11.dpInt
                            val y = (tLoc[1] - pLoc[1]) + 11.dp.toInt()
                            (badgeView.layoutParams as? FrameLayout.LayoutParams)?.apply {
                                leftMargin = x
                                topMargin = y
                            }
                            badgeView.requestLayout()
                            badgeView.visibility = View.VISIBLE
                        } catch (_: Exception) {
                            badgeView.visibility = View.GONE
                        }
                    }
                }
            } else {
                badgeView.visibility = View.GONE
            }
        }
    }

    /**
     * A null or empty note id means no refresh is requested.
     */
    private fun noteRefresh(noteId: String?) {
        if (!noteId.isNullOrEmpty()) {
            navigatorViewModel.noteRefresh(noteId)
        }
    }

    internal fun matchesMainTabPosition(mainTabPosition: Int): Boolean {
        return position == mainTabPosition
    }

    /**
     * Returns the current child page only while resumed, bound and built. Otherwise it returns
     * null.
     */
    internal fun visiblePageForHomeGuide(): Page? {
        if (!isResumed || isBindingNull || !isContentInitialized) return null
        return (binding.viewPager.adapter as? MainPageContainerPagerAdapter)
            ?.getPage(binding.viewPager.currentItem)
    }

    /**
     * Treats the pager's current item as an index into children. If the index is out of range or
     * the child has no page, nothing is refreshed.
     */
    internal fun refreshCurrentPage() {
        if (!isContentInitialized) return
        val index = binding.viewPager.currentItem
        val page = tabInfo.children?.getOrNull(index)?.page ?: return
        viewLifecycleScope.launch { MainTabRefreshHelper.refreshTargetPage(page) }
    }

    /**
     * User input is allowed only when the lock is off and the page allows swiping. For example,
     * the my page stays non-swipeable even after unlocking. Repeating the same value does nothing.
     */
    fun setChildPagerGestureLocked(locked: Boolean) {
        if (childPagerGestureLocked == locked) return
        childPagerGestureLocked = locked
        applyViewPagerUserInputEnabled()
    }

    private fun applyViewPagerUserInputEnabled() {
        if (isBindingNull) return
        binding.viewPager.isUserInputEnabled = !childPagerGestureLocked && pageViewPagerUserInputEnabled
    }

    /**
     * On resume, the pager is first snapped back if it is off position, then tab highlight,
     * publish state and the home guide host are refreshed for the page actually shown.
     */
    private fun restoreViewPagerState() {
        if (isBindingNull || !isContentInitialized) return
        realignViewPagerIfNeeded()
        syncTabSelectedState(binding.viewPager.currentItem)
        updateParentPublishState()
        mainFragmentNavigateViewModel.notifyHomeGuideHostChanged()
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. Realigns when either is still
     * scrolling, when the current page has no laid-out view, or when that view is offset from 0
     * along the pager's orientation. setCurrentItem without smooth scroll snaps it. Failures are
     * only logged.
     */
    private fun realignViewPagerIfNeeded() {
        val viewPager = binding.viewPager
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return
        val adapter = viewPager.adapter ?: return
        val currentItem = viewPager.currentItem
        if (currentItem !in 0 until adapter.itemCount) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val currentView = layoutManager.findViewByPosition(currentItem)
        val shouldRealign = recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE ||
            viewPager.scrollState != ViewPager2.SCROLL_STATE_IDLE ||
            currentView == null ||
            (layoutManager.orientation == RecyclerView.HORIZONTAL && currentView.left != 0) ||
            (layoutManager.orientation == RecyclerView.VERTICAL && currentView.top != 0)
        if (!shouldRealign) return
        try {
            viewPager.setCurrentItem(currentItem, false)
        } catch (e: Exception) {
            DynaLog.e("resume 时纠正 ViewPager 位置失败", e)
        }
    }

    /**
     * Switches the indicator to fade for the jump so it does not slide across the tabs, and moves
     * without animation. The inner selection waits for a post so the new page exists first.
     */
    private fun selectSubTab(targetSubTabIndex: Int, subSubIndex: Int? = null) {
        try {
            binding.tabLayout.setTabIndicatorAnimationMode(TabLayout.INDICATOR_ANIMATION_MODE_FADE)
            binding.viewPager.setCurrentItem(targetSubTabIndex, false)
            syncTabSelectedState(targetSubTabIndex)
            // 页面切换后再应用子分类选中
            binding.viewPager.post {
                applySubSubTabSelection(subSubIndex)
            }
        } catch (e: Exception) {
            DynaLog.e("选择子 tab 失败", e)
        }
    }

    /**
     * Restores the linear indicator mode and re-syncs the tabs before any inner sub-tab selection
     * is launched.
     */
    private fun applySubSubTabSelection(subSubIndex: Int?) {
        if (isBindingNull) return
        binding.tabLayout.setTabIndicatorAnimationMode(TabLayout.INDICATOR_ANIMATION_MODE_LINEAR)
        syncTabSelectedState(binding.viewPager.currentItem)
        if (subSubIndex != null) {
            viewLifecycleScope.launch {
                selectSubTabBody(subSubIndex)
            }
        }
    }

    companion object {
        /**
         * Sets both argument properties on a new instance. The fragment is expected to be created
         * only this way.
         */
        fun getInstance(
            tabInfo: TabInfo,
            position: Int
        ): MainPageContainerFragment {
            val fragment = MainPageContainerFragment()
            fragment.tabInfo = tabInfo
            fragment.position = position
            return fragment
        }

        private const val KEY_DISCOVER_ENTER_ANIMATION_SHOWN = "key_discover_enter_animation_shown"

        private val DISCOVER_ENTRY_CARD_INFO = AnalyticsCardInfoProperty("phone_search", "搜索")

        /**
         * The delay and duration are milliseconds. The two widths are dp values that are converted
         * with dpInt wherever they are used.
         */
        private const val DISCOVER_ENTER_COLLAPSE_DELAY = 5000L
        private const val DISCOVER_ENTER_COLLAPSE_DURATION = 450L
        private const val DISCOVER_ENTER_EXPANDED_WIDTH_DP = 232
        private const val DISCOVER_ENTER_COLLAPSED_WIDTH_DP = 168

        private const val SUB_TAB_TEXT_SPACING_DP = 20

    }

    /**
     * navigatorViewModel is scoped to this fragment. mainFragmentNavigateViewModel is scoped to
     * the activity, so other fragments of that activity share it.
     */
    private val navigatorViewModel by viewModels<MainPageContainerNavigatorViewModel>()
    internal val mainFragmentNavigateViewModel by activityViewModels<MainFragmentNavigateViewModel>()
    private var discoverEnterAnimator: Animator? = null
    /**
     * Cleared in onDestroyView. It gates content building, restore, refresh and the home guide
     * page.
     */
    private var isContentInitialized = false
    private var followFeedTabBadgeView: View? = null
    /**
     * Set before leaving for search or import, and consumed on the next onStop.
     */
    private var markGuideDisableNextStop = false
    private var childPagerGestureLocked = false
    /**
     * Together with childPagerGestureLocked, decides whether the user can swipe between child
     * pages.
     */
    private var pageViewPagerUserInputEnabled = true
    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Both values live in fragment arguments through the arg delegate, so they are available again
     * after the fragment is recreated.
     */
    internal var tabInfo: TabInfo by arg()
    private var position: Int by arg()

    /**
     * Opens the add popup and requests the import status at the same time.
     */
    private fun onAddClick(v: View) {
        showAddPopup()
        DiscogsImportHelper.fetchDiscogsStatus()
    }

    private fun showAddPopup() {
        // The popup's callback starts the import through the view model and tracks it. Unlike the
        // guide path, no login check or deferred guide close happens here.
        val popup = RecordsCollectionAddPopup(this) {
            importDiscogsFromPopup()
        }
        popup.setupAndShow(binding.addCollection)
    }

    private fun importDiscogsFromPopup() {
        navigatorViewModel.importDiscogs()
        trackDiscogsImport()
    }

    private fun onShowModeToggleClick(v: View) {
        RecordListShowModeHelper.toggleShowMode()
    }


    private fun onListenClick(v: View) {
        // Requires login before opening the listen list. A null context also stops it.
        if (AccountLoginGate.isLoginRequired(context)) return
        val context = context ?: return
        ListenListActivity.start(context)
    }

    /**
     * Tracks the click, then opens search if the fragment still has a context.
     */
    private fun onDiscoverSearchClick(v: View) {
        trackDiscoverSearchEntryClick()
        val context = context ?: return
        SearchActivity.start(context, false)
    }

    /**
     * Tracks the click, then opens the scan screen if a context is available.
     */
    private fun onCameraEntryClick(v: View) {
        trackDiscoverCameraEntryClick()
        val context = context ?: return
        ReleaseScanActivity.start(context)
    }
}
