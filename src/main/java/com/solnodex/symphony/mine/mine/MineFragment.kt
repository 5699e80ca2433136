package com.solnodex.symphony.mine.mine

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil3.Image
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.target.Target
import coil3.toBitmap
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.elements.CustomViewElement
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileEditorLauncherApi
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.desensitization
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.NoteUserInfo
import com.solnodex.symphony.common.data.solnodex.bean.UserRecordStore
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.databinding.FragmentMineBinding
import com.solnodex.symphony.databinding.ItemUserProfileRecordsCollectionBinding
import com.solnodex.symphony.databinding.ItemUserProfileStoreBinding
import com.solnodex.symphony.download.DownloadActivity
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.liked.MineLikedFragment
import com.solnodex.symphony.mine.mine.publish.MinePublishFragment
import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragment
import com.solnodex.symphony.mine.setting.MineSettingActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.record.RecordUploadedHistoryActivity
import com.solnodex.symphony.route.contract.record.RecordsWantRoute
import com.solnodex.symphony.widget.CenteredImageSpan
import com.solnodex.symphony.widget.FollowStatusView
import com.solnodex.symphony.widget.ViewPager2VerticalDragGuard
import com.solnodex.symphony.widget.state.PageStates
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.therouter.TheRouter
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.argOrNull
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import kotlin.math.abs

class MineFragment : BaseViewBindingFragment<FragmentMineBinding>(), UserChangeHandler {

    private val pageStateHost by pageStateHost(
        { viewLifecycleOwner },
        { binding.pageStateView },
        { binding.smartRefreshLayout },
    )
    private var uid: String? by argOrNull()
    private var openRecordWall: Boolean? by argOrNull()

    private val viewModel: MineViewModel by activityViewModels()

    private val wallViewModel: MineRecordsWallViewModel by activityViewModels()

    /**
     * A null or empty uid argument means the mine tab. Lazy, so it is read after the fragment
     * arguments are set.
     */
    private val isMineTab by lazy { uid.isNullOrEmpty() }

    private lateinit var storeAdapter: SimpleBindingAdapter<ItemUserProfileStoreBinding, UserRecordStore>

    private var messageContainer: ConstraintLayout? = null

    internal var leftSlot2Container: ConstraintLayout? = null

    private var messageDot: TextView? = null

    private var leftSlot2BadgeIcon: AppCompatImageView? = null

    private var titleBarFollowStatus: FollowStatusView? = null

    private val animalDuration = 200L

    private val mineRefreshRate = 1.0f
    private val wallTwoLevelRate = 1.4f
    private val recordWallOpenMovingRate = 6.0f
    private val minRefreshAnimationDuration = 1000L
    private var recordWallMovingPhase = RecordWallMovingPhase.OPENING

    /**
     * Last title-bar status: 0 transparent, 1 gradient, 2 pinned with the left avatar.
     */
    private var lastStatus = 0
    private var mainPagerVerticalDragGuard: ViewPager2VerticalDragGuard? = null
    /**
     * Reused for every getLocationOnScreen call so the per-frame update allocates nothing.
     */
    private val contentContainerScreenLocation = IntArray(2)
    private var recordWallGuideVisible = false
    private var recordWallGuideSuppressedByPull = false
    private var profileBackgroundExtensionUpdateScheduled = false
    private var profileBackgroundViewportHeight = 0
    private var userNoRecordsWall = false
    private var defaultContentTopMargin: Int? = null
    private var defaultCollapsingToolbarMinHeight: Int? = null
    /**
     * Null means the pager has not been set up for the current view.
     */
    private var mainPagerIsMyselfPage: Boolean? = null
    private var mainTabMediator: TabLayoutMediator? = null
    private var mainTabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var refreshStartTime = 0L
    private var isFirstResume = true

    private val _isMyselfPageStateFlow = MutableStateFlow(false)
    val isMyselfPageStateFlow: StateFlow<Boolean> = _isMyselfPageStateFlow.asStateFlow()

    private val isMyselfPage: Boolean get() = _isMyselfPageStateFlow.value

    private val _isMainContentPinnedStateFlow = MutableStateFlow(false)
    val isMainContentPinnedStateFlow: StateFlow<Boolean> = _isMainContentPinnedStateFlow.asStateFlow()

    /**
     * Offsets can still arrive after the binding is gone, hence the null check.
     */
    private val appBarOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        if (!isBindingNull) {
            onMineScrollOffsetUpdate(binding, verticalOffset)
        }
    }

    /**
     * No replay: a scroll-to-top emitted while nothing collects is not delivered later.
     */
    private val _scrollToTopSharedFlow = MutableSharedFlow<Unit>()
    val scrollToTopSharedFlow: SharedFlow<Unit> = _scrollToTopSharedFlow.asSharedFlow()

    /**
     * verticalOffset from AppBarLayout is zero or negative, so abs gives the distance scrolled.
     * Example: contentContainer.top 400, barHeight 88 and profile height 72 give offsetThreshold
     * 16, so the left slot appears once more than 392 px has scrolled.
     */
    private fun onMineScrollOffsetUpdate(binding: FragmentMineBinding, verticalOffset: Int) {
        val offset = abs(verticalOffset)
        val leftThreshold = binding.contentContainer.top
        val offsetThreshold = binding.header.getBarHeight() - binding.profile.height
        val leftVisible = offset > leftThreshold - offsetThreshold / 2

        // Pinned wins over leftVisible in the status choice below, so a fully collapsed app bar
        // always reports status 2.
        val isMainContentPinned = abs(verticalOffset) == binding.appBarLayout.totalScrollRange
        _isMainContentPinnedStateFlow.value = isMainContentPinned
        updateLeftSlot2Visibility(
            binding, when {
                isMainContentPinned -> 2
                leftVisible         -> 1
                else                -> 0
            }
        )
        // Moves the two-level header by the same (negative) offset so it tracks the collapsing app
        // bar.
        binding.twoLevelHeader.translationY = verticalOffset.toFloat()
        // While a pull-down is in progress the guide stays hidden. It is re-evaluated only after
        // the refresh state returns to None.
        if (!recordWallGuideSuppressedByPull) {
            updateRecordWallGuideVisible()
        }
    }

    // status：0 标题栏透明，1 渐变背景，2 内容吸顶并显示左侧头像
    private fun updateLeftSlot2Visibility(binding: FragmentMineBinding, status: Int) {
        // Runs only on a status change. lastStatus starts at 0, so an initial status 0 leaves the
        // title bar untouched.
        if (lastStatus != status) {
            val tittlebarAlpha = status == 1
            val showLeftSlot2 = status == 2
            val leftSlot2Container = leftSlot2Container
            if (showLeftSlot2 && leftSlot2Container != null) {
                // Starts transparent before it is put in the slot so it fades in over
                // animalDuration instead of popping in.
                leftSlot2Container.alpha = 0f
                binding.header.setLeftSlot2(CustomViewElement(leftSlot2Container))
                leftSlot2Container.animate()?.alpha(1f)?.setDuration(animalDuration)?.start()
            } else {
                binding.header.setLeftSlot2(null)
            }
            if (showLeftSlot2) {
                binding.titleBackgroundOverlay.setBackgroundResource(com.solnodex.common.ui.R.color.dyna_surface_bg1)
                binding.titleBackgroundOverlay.animate().alpha(1f).setDuration(animalDuration).start()
            } else if (tittlebarAlpha) {
                // Coming down from status 2 the overlay is already opaque, so it is not reset to
                // 0. That avoids a flash while the background swaps to the gradient.
                if (lastStatus != 2) {
                    binding.titleBackgroundOverlay.alpha = 0f
                }
                binding.titleBackgroundOverlay.setBackgroundResource(R.drawable.background_ffffff_100_0_graient)
                binding.titleBackgroundOverlay.animate().alpha(1f).setDuration(animalDuration).start()
            } else {
                binding.titleBackgroundOverlay.animate().alpha(0f).setDuration(animalDuration).start()
            }

            // Right slot 2 holds the settings icon on one's own page, so it is only changed on
            // other users' pages. There it shows the follow button once the content is pinned.
            if (!isMyselfPage) {
                if (showLeftSlot2) {
                    titleBarFollowStatus?.let {
                        it.alpha = 0f
                        binding.header.setRightSlot2(CustomViewElement(it))
                        it.animate()?.alpha(1f)?.setDuration(animalDuration)?.start()
                    } ?: run {
                        binding.header.setRightSlot2(null)
                    }
                } else {
                    binding.header.setRightSlot2(null)
                }
            }
            lastStatus = status
        }
    }

    private fun setupIsMyselfPageResponsiveBindings() {
        isMyselfPageStateFlow.onEach { isMyself ->
            handleMyselfPageUIChanges(isMyself)
        }.launchInFragment()
        binding.appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener)

        // Posted so header.barHeight is read after the collapsing toolbar has been laid out.
        binding.collapsingToolbarLayout.post {
            initCollapsingToolbarHeight()
        }
    }

    private fun setupMainPagerIfNeeded(isMyselfPage: Boolean) {
        // Rebuilding only when the page mode changes or no adapter exists keeps the pager position
        // and child fragments across repeated emissions of the same mode.
        if (mainPagerIsMyselfPage == isMyselfPage && binding.viewPager.adapter != null) {
            return
        }

        // The old mediator and listeners are bound to the old adapter and tabs, so they are
        // removed before the adapter is replaced.
        clearMainTabBinding()
        binding.viewPager.adapter = MineNotePagerAdapter(this, uid, isMineTab, isMyselfPage)
        setupMainPagerGesture(isMyselfPage)
        // On one's own page there are two tabs, so a limit of 1 keeps the neighbouring tab's
        // fragment alive while swiping.
        binding.viewPager.offscreenPageLimit = if (isMyselfPage) 1 else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        mainPagerIsMyselfPage = isMyselfPage

        // Tabs exist only on one's own page. Other pages keep the pager with swiping disabled and
        // no tab strip.
        if (isMyselfPage) {
            setupMainTabBinding()
        }
    }

    private fun setupMainTabBinding() {
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.customView = layoutInflater.inflate(R.layout.mine_tab_item, null).apply {
                findViewById<DynaTextView>(R.id.tab_item).text = if (position == 0) "发布" else "赞过"
            }
            // The mediator builds tabs in order, so position 0 starts styled as selected. Later
            // changes come from the selection listener.
            setMainTabSelectedState(tab, position == 0)
        }.also {
            it.attach()
            mainTabMediator = it
        }

        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setMainTabSelectedState(tab, true)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setMainTabSelectedState(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        }.also {
            binding.tabLayout.addOnTabSelectedListener(it)
            mainTabSelectedListener = it
        }
        binding.tabLayout.hideTooltip()
        setupMainTabTouchListener()
    }

    private fun setupMainTabTouchListener() {
        // Returning false leaves the touch to the TabLayout. ACTION_DOWN only halts running flings
        // so a tap is not swallowed by a scrolling list or app bar.
        binding.tabLayout.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                stopCurrentPageFling()
            }
            false
        }
    }

    private fun clearMainTabBinding() {
        // Safe to call repeatedly: every field is null-checked and then cleared. onDestroyView and
        // setupMainPagerIfNeeded both rely on this.
        mainTabMediator?.detach()
        mainTabMediator = null
        mainTabSelectedListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
        mainTabSelectedListener = null
        binding.tabLayout.setOnTouchListener(null)
    }

    private fun setupMainPagerGesture(isMyselfPage: Boolean) {
        // Any previous guard is detached first so at most one guard is attached to the pager.
        mainPagerVerticalDragGuard?.detach()
        mainPagerVerticalDragGuard = null
        // Horizontal swiping between tabs is enabled only on one's own page.
        binding.viewPager.isUserInputEnabled = isMyselfPage
        if (isMyselfPage) {
            mainPagerVerticalDragGuard = ViewPager2VerticalDragGuard(binding.viewPager).also { it.attach() }
        }
    }

    private fun setMainTabSelectedState(tab: TabLayout.Tab, selected: Boolean) {
        val textView = tab.customView?.findViewById<DynaTextView>(R.id.tab_item)
        if (selected) {
            textView?.setDynaTextStyle("tabMediumSelected")
            textView?.setTextColor(resources.getColor(com.solnodex.common.ui.R.color.dyna_primary))
        } else {
            textView?.setDynaTextStyle("tabMediumUnselected")
            textView?.setTextColor(resources.getColor(com.solnodex.common.ui.R.color.dyna_tertiary))
        }
    }

    override fun initView(binding: FragmentMineBinding) {
        // Must run first: setupTitleBar and the flows collected below read isMyselfPage.
        updateIsMyselfPage()
        // Captured before showUserProfileNoRecordsWall overwrites them, so
        // restoreUserProfileRecordsWall can put the original layout back.
        defaultContentTopMargin = (binding.contentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
        defaultCollapsingToolbarMinHeight = binding.collapsingToolbarLayout.minimumHeight
        viewModel.setMineTab(isMineTab)
        // The owner sticker entry is enabled on the mine tab and whenever the page is opened to
        // show the record wall.
        if (isMineTab || openRecordWall == true) {
            viewModel.setShowsOwnerStickerEntry(true)
        }
        // A null uid means the signed-in account's own id is loaded.
        viewModel.setup(uid ?: AccountProfileProvider.userIdString)

        // Counts show 0 until the collection and want-list flows deliver data.
        setCollectionsCount(0, true)
        setCollectionsCount(0, false)

        setupStoreList()

        setupTitleBar()

        setupRecordWallGuideAlbumBlur()

        viewModel.userInfoStateFlow.onEach { userInfo ->
            bindUserInfoState(userInfo)
        }.launchInFragment()
        viewModel.mallProfileShopEntryStateFlow.onEach { entryState ->
                val isMyselfPage = isMyselfPage
                // A stored entry state is used only when its owner uid and self flag match the
                // page as it is now. Otherwise nothing is rendered, for example a state loaded
                // before the account changed.
                val expectedOwnerUid = mallProfileShopOwnerUid(isMyselfPage)
                renderMallProfileShopEntry(
                    entryState
                        ?.takeIf { it.ownerUid == expectedOwnerUid && it.isSelf == isMyselfPage }
                        ?.entry
                )
            }.launchInFragment()

        binding.twoLevelHeader.finishTwoLevel()
        // wallTwoLevelRate is also used in onHeaderMoving to compute the two-level trigger offset,
        // so both uses must stay equal.
        binding.recordsWallRefreshHeader.setPhaseThresholds(mineRefreshRate, wallTwoLevelRate)
        binding.recordsWallRefreshHeader.setSupportsRefresh(true)
        binding.recordsWallRefreshHeader.setSupportsTwoLevel(true)
        binding.twoLevelHeader.setEnableRefresh(true)
        binding.twoLevelHeader.setRefreshRate(mineRefreshRate)
        binding.twoLevelHeader.setFloorRate(wallTwoLevelRate)
        binding.smartRefreshLayout.setEnableRefresh(true)
        binding.smartRefreshLayout.setOnRefreshListener {
            // Read by finishRefreshWithMinimumDuration to keep the refresh animation on screen for
            // at least minRefreshAnimationDuration.
            refreshStartTime = SystemClock.elapsedRealtime()
            if (isMineTab) {
                refreshMineTabContent()
            } else {
                refreshUserProfileContent()
            }
        }
        binding.collapsingToolbarLayout.onClickWithDebounce {
            showRecordWall()
        }
        // Starts the wall fully collapsed (progress 1) with the background at offset 0. The same
        // reset runs whenever the refresh state returns to None. Posted so the wall fragment's
        // view, created after this page's, exists.
        binding.recordWall.safePost {
            applyRecordWallMovingProgress(1f)
            applyRecordsWallBackgroundMovingOffset(0, recordsWallViewportHeight())
        }

        setupProfileBackgroundExtension()

        binding.smartRefreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int,
            ) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                // Profiles without a record wall skip all wall movement while pulling.
                if (userNoRecordsWall) return
                // Clamped to at least 1 so the divisions below never divide by zero.
                val viewportHeight = recordsWallViewportHeight().coerceAtLeast(1)
                // Example: viewport 2000 and offset 500 give 0.75. The drag overlay is shown only
                // strictly between 0 and 1, that is, during a partial pull.
                val pullProgress = (1f - offset.toFloat() / viewportHeight).coerceIn(0f, 1f)
                binding.mainPagerDragOverlay.isVisible = pullProgress > 0f && pullProgress < 1f
                // Example: header height 100 gives a trigger offset of 140 px.
                val twoLevelTriggerOffset = (headerHeight * wallTwoLevelRate).toInt()
                applyRecordWallMovingProgress(
                    calculateRecordWallMovingProgress(offset, viewportHeight, twoLevelTriggerOffset)
                )
                applyRecordsWallBackgroundMovingOffset(offset, viewportHeight)
            }

            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState,
            ) {
                super.onStateChanged(refreshLayout, oldState, newState)
                // The header is hidden as soon as the two-level open is released, before the wall
                // finishes opening.
                if (newState == RefreshState.TwoLevelReleased) {
                    recordWallMovingPhase = RecordWallMovingPhase.OPENING
                    updateActionTitleContainerVisible(false)
                } else if (newState == RefreshState.TwoLevel) {
                    recordWallMovingPhase = RecordWallMovingPhase.OPENING
                    onTowLevelStateChange(true)
                } else if (newState == RefreshState.TwoLevelFinish) {
                    recordWallMovingPhase = RecordWallMovingPhase.CLOSING
                    onTowLevelStateChange(false)
                    updateActionTitleContainerVisible(true)
                } else if (newState == RefreshState.PullDownToRefresh ||
                    newState == RefreshState.ReleaseToRefresh ||
                    newState == RefreshState.ReleaseToTwoLevel
                ) {
                    // Hides the guide once per pull. The flag is cleared only when the state
                    // returns to None.
                    if (!recordWallGuideSuppressedByPull) {
                        recordWallGuideSuppressedByPull = true
                        updateRecordWallGuideVisible(false)
                    }
                } else if (newState == RefreshState.None && !viewModel.onTowLevel) {
                    applyRecordWallMovingProgress(1f)
                    applyRecordsWallBackgroundMovingOffset(0, recordsWallViewportHeight())
                    scheduleProfileBackgroundExtensionUpdate()
                    recordWallMovingPhase = RecordWallMovingPhase.OPENING
                    recordWallGuideSuppressedByPull = false
                    updateRecordWallGuideVisible()
                }
            }
        })

        // 未读消息数与是否本人主页共同决定消息红点
        viewLifecycleScope.launch {
            combine(viewModel.messageHasUnreadCountFlow, isMyselfPageStateFlow) { unreadCount, isMyself ->
                    if (isMyself) unreadCount else 0
                }.onEach { unreadCount ->
                    messageDot?.isVisible = unreadCount > 0
                    messageDot?.text = unreadCount.toString()
                }.launchInFragment()
        }

        initListener()
        binding.viewPager.desensitization()
        // Must follow setupTitleBar: the isMyselfPage collector it starts uses messageContainer
        // and leftSlot2Container, which setupTitleBar creates.
        setupIsMyselfPageResponsiveBindings()

        wallViewModel.recordsWallUiEvent.onEach { event ->
            when (event) {
                is MineRecordsWallViewModel.UiEvent.CloseWall -> {
                    resetRecordWallToCollapsedPosition()
                    // After CloseWall the wall fragment is reset to its collapsed position before
                    // the header call.
                    binding.twoLevelHeader.finishTwoLevel()
                }
            }
        }.launchInFragment()
        LoginRefreshHelper.bindToFragment(this)
    }

    override fun onResume() {
        super.onResume()
        LoginRefreshHelper.checkUserChangeOnResume(this)
        // Only one's own page refreshes on resume. The collection list is skipped on the first
        // resume, which directly follows the setup call in initView.
        if (isMyselfPage) {
            viewModel.fetchUserInfo()
            getAccountProfileApi()?.refreshCurrentProfile()
            DynMethodChannel.instance().invokeMethod(DynMethodNames.CHECK_TO_UPLOAD_RECORD)
            viewModel.fetchMessageUnread()
            if (!isFirstResume) {
                viewModel.refreshRecordsCollectionList()
            }
        }
        isFirstResume = false
        (parentFragment as? MainFragment)?.updatePublishState(false)
    }

    /**
     * The fragment can outlive its view, so all view-bound state is reset here.
     * mainPagerIsMyselfPage = null forces the pager to be rebuilt for the next view.
     */
    override fun onDestroyView() {
        viewModel.setOnTowLevel(false)
        wallViewModel.updateRecordsWallShowState(false)
        clearMainTabBinding()
        mainPagerVerticalDragGuard?.detach()
        mainPagerVerticalDragGuard = null
        mainPagerIsMyselfPage = null
        isRecordsCollectionsInitialized = false
        isRecordsWantListInitialized = false
        profileBackgroundExtensionUpdateScheduled = false
        profileBackgroundViewportHeight = 0
        // Detached while the binding is still used here, before super.onDestroyView.
        binding.appBarLayout.removeOnOffsetChangedListener(appBarOffsetChangedListener)

        super.onDestroyView()
    }

    /**
     * Called when the signed-in user changes. isMyselfPage is recomputed before reloading so UI
     * collectors see the new mode. Any exception is logged and not rethrown.
     */
    override fun clearAndRefresh() {
        DynaLog.d("MineFragment: 执行清除并刷新 - 用户身份发生变化 isMineTab=$isMineTab")
        try {
            updateIsMyselfPage()
            viewModel.setup(uid ?: AccountProfileProvider.userIdString)
            DynaLog.d("MineFragment: 清除并刷新完成 - StateFlow会自动更新相关UI")
        } catch (e: Exception) {
            DynaLog.e("MineFragment: 清除并刷新时发生异常", e)
        }
    }

    /**
     * The setter ignores assignments. The getter always derives the page name from isMineTab.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty(if (isMineTab) "我的" else "用户主页")
        set(value) {
        }

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty(
            contentId = if (isMineTab) "" else uid.toString()
        )

    override fun initData() {

    }

    /**
     * Both supertypes provide cacheId, so UserChangeHandler's default is chosen explicitly.
     */
    override fun cacheId(): Int = super<UserChangeHandler>.cacheId()

    /**
     * Opening marks the guide as shown and moves the wall to progress 0 with the background
     * shifted a full viewport. Closing resets the wall to collapsed. The drag overlay is hidden in
     * both cases.
     */
    fun onTowLevelStateChange(isOpen: Boolean) {
        viewModel.setOnTowLevel(isOpen)
        if (isOpen) {
            markRecordWallGuideShown()
            applyRecordWallMovingProgress(0f)
            val viewportHeight = recordsWallViewportHeight()
            applyRecordsWallBackgroundMovingOffset(viewportHeight, viewportHeight)
        } else {
            resetRecordWallToCollapsedPosition()
        }
        binding.mainPagerDragOverlay.isVisible = false
    }

    companion object {
        /**
         * Preference key for the one-time guide. Renaming it shows the guide again to users who
         * already saw it.
         */
        private const val RECORD_WALL_GUIDE_SHOWN_KEY = "record_wap23wpwldsl_interaction_guide_shown"
        private const val RECORD_WALL_GUIDE_ANIM_DURATION = 180L
        private const val OPEN_RECORD_WALL_DELAY = 500L
        /**
         * A null or empty uid makes the fragment the mine tab.
         */
        fun getInstance(uid: String?, openRecordWall: Boolean = false) =
            MineFragment().apply {
                this.uid = uid
                this.openRecordWall = openRecordWall
            }
    }

    /**
     * Selects the formula in calculateRecordWallMovingProgress: OPENING waits for the two-level
     * trigger, CLOSING is linear.
     */
    enum class RecordWallMovingPhase {
        OPENING,
        CLOSING,
    }

    private fun createRecordsAdapter() =
        SimpleBindingAdapter(
            ItemUserProfileRecordsCollectionBinding::class.java,
            emptyList<CollectionRecordEntity>(),
            null,
            null,
        ) { item, itemData, _ ->
            item.coverView.setCoverConfig(
                itemData.cover,
                itemData.isOffline(),
                itemData.formatType.default(-1),
                itemData.subFormatType,
            )
            item.title.text = itemData.title
            item.root.onClickWithDebounce {
                // Offline items only show a toast and never navigate.
                if (itemData.isOffline()) {
                    DynaToast.show("该内容已失效，暂时无法查看")
                    return@onClickWithDebounce
                }
                activity?.let { activity ->
                    itemData.action?.uri?.let {
                        NavigateRouterManager.navigate(activity, it)
                        AppTrackEvent.RecordClicked.track()
                    }
                }
            }
            item.root.bindViewTouchAlpha()
        }

    /**
     * Runs at most once per view; onDestroyView clears the flag. Later calls return early, so the
     * state flow is collected only once per view.
     */
    private fun initRecordsCollections() {
        if (isRecordsCollectionsInitialized) return
        val adapter = createRecordsAdapter()
        binding.recordsCollectionRecyclerView.apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
            itemAnimator = null
        }
        // Snaps items to the start edge with no extra offset.
        StartSnapHelper(0).attachToRecyclerView(binding.recordsCollectionRecyclerView)

        viewModel.recordsCollectionStateFlow.onEach {
            setCollectionsCount(it.recordCount, true)
            adapter.setData(it.data)
            // The container is hidden for an empty list, while the count is still updated.
            binding.recordsCollectionContainer.isVisible = it.data.isNotEmpty()
        }.launchInFragment()
        isRecordsCollectionsInitialized = true
    }

    private var isRecordsCollectionsInitialized = false

    private fun initRecordsWantList() {
        if (isRecordsWantListInitialized) return
        val adapter = createRecordsAdapter()
        binding.recordsWantListRecyclerView.apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
            itemAnimator = null
        }
        StartSnapHelper(0).attachToRecyclerView(binding.recordsWantListRecyclerView)

        viewModel.recordsWantListStateFlow.onEach {
            setCollectionsCount(it.recordCount, false)
            adapter.setData(it.data)
            binding.recordsWantListContainer.isVisible = it.data.isNotEmpty()
        }.launchInFragment()
        isRecordsWantListInitialized = true
    }

    private var isRecordsWantListInitialized = false

    private fun setCollectionsCount(count: Int, isCollection: Boolean) {
        (if (isCollection)
            binding.recordsCollectionCount
        else
            binding.recordsWantListCount).text = count.toString()
    }

    private fun setupProfileBackgroundExtension() {
        // Shifted by the container's bottom padding before the first measured update runs.
        binding.profileBackgroundExtension.translationY = binding.contentContainer.paddingBottom.toFloat()
        binding.contentContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scheduleProfileBackgroundExtensionUpdate()
        }
        binding.recordWall.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scheduleProfileBackgroundExtensionUpdate()
        }
        scheduleProfileBackgroundExtensionUpdate()
    }

    /**
     * Coalesces many layout changes into one update per animation frame. The flag is cleared
     * before the update runs, so a change caused by the update can schedule another.
     */
    private fun scheduleProfileBackgroundExtensionUpdate() {
        if (isBindingNull || profileBackgroundExtensionUpdateScheduled) return
        profileBackgroundExtensionUpdateScheduled = true
        binding.contentContainer.postOnAnimation {
            profileBackgroundExtensionUpdateScheduled = false
            updateProfileBackgroundExtension()
        }
    }

    private fun updateProfileBackgroundExtension() {
        if (isBindingNull) return
        val extension = binding.profileBackgroundExtension
        if (userNoRecordsWall || binding.recordWall.isVisible.not()) {
            extension.isVisible = false
            return
        }

        val wallFragment = childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment
        // Without the wall fragment the update stops here and leaves the extension's visibility
        // unchanged.
        val wallContentBottom = wallFragment?.profileBackgroundBottomOnScreen() ?: return
        binding.contentContainer.getLocationOnScreen(contentContainerScreenLocation)
        // Fills from the wall content's bottom to the container's bottom. Example: container top
        // 300 and height 1200 give bottom 1500; a wall bottom of 1100 gives 400, clamped to [0,
        // 1200].
        val targetHeight = (contentContainerScreenLocation[1] + binding.contentContainer.height - wallContentBottom)
            .coerceIn(0, binding.contentContainer.height)

        // Layout params are reassigned only when the height changes, which avoids extra layout
        // passes.
        if (extension.layoutParams.height != targetHeight) {
            extension.layoutParams = extension.layoutParams.apply { height = targetHeight }
        }
        extension.isVisible = targetHeight > 0
    }

    private fun updateRecordWallGuideVisible(
        visible: Boolean = shouldShowRecordWallGuide(),
        animated: Boolean = true,
    ) {
        if (isBindingNull) return
        // Callers can only hide the guide: a true argument still needs shouldShowRecordWallGuide
        // to hold.
        val shouldShow = visible && shouldShowRecordWallGuide()
        val container = binding.recordWallGuideContainer
        val visibilityChanged = container.isVisible != shouldShow
        // Does nothing when both the cached flag and the real visibility already match.
        if (recordWallGuideVisible == shouldShow && !visibilityChanged) return

        recordWallGuideVisible = shouldShow
        // Cancelling drops a pending fade-out end action so it cannot hide a guide that is now
        // being shown.
        container.animate().cancel()
        if (!animated) {
            container.alpha = if (shouldShow) 1f else 0f
            container.isVisible = shouldShow
            return
        }
        if (shouldShow) {
            if (!container.isVisible) {
                container.alpha = 0f
                container.isVisible = true
            }
            container.animate()
                .alpha(1f)
                .setDuration(RECORD_WALL_GUIDE_ANIM_DURATION)
                .start()
        } else if (container.isVisible) {
            container.animate()
                .alpha(0f)
                .setDuration(RECORD_WALL_GUIDE_ANIM_DURATION)
                .withEndAction { hideRecordWallGuide() }
                .start()
        } else {
            // Already gone, so only the alpha is reset for the next fade-in.
            container.alpha = 0f
        }
    }

    private fun hideRecordWallGuide() {
        if (recordWallGuideVisible || isBindingNull) return
        binding.recordWallGuideContainer.isVisible = false
    }

    private fun shouldShowRecordWallGuide(): Boolean {
        // The guide appears only on the mine tab, after the wall has loaded empty, while the wall
        // is closed and before the guide has been marked as shown.
        return isMineTab &&
            viewModel.recordsWallLoadedStateFlow.value &&
            viewModel.recordsWallStateFlow.value.isEmpty() &&
            !viewModel.onTowLevel &&
            !RECORD_WALL_GUIDE_SHOWN_KEY.spBoolean(false)
    }

    private fun markRecordWallGuideShown() {
        // Marking is one-time and applies only to the mine tab. It also hides the guide
        // immediately.
        if (RECORD_WALL_GUIDE_SHOWN_KEY.spBoolean(false) || !isMineTab) return

        true.putToSp(RECORD_WALL_GUIDE_SHOWN_KEY)
        updateRecordWallGuideVisible(false)
    }

    /**
     * A wall that already holds real entries marks the guide as shown, so such users never see it.
     */
    private fun markRecordWallGuideShownIfWallHasContent() {
        if (!isMineTab || RECORD_WALL_GUIDE_SHOWN_KEY.spBoolean(false)) return
        if (!viewModel.recordsWallLoadedStateFlow.value) return
        if (viewModel.recordsWallStateFlow.value.any { it.isRealData() }) {
            true.putToSp(RECORD_WALL_GUIDE_SHOWN_KEY)
        }
    }

    private fun setupStoreList() {
        storeAdapter = createStoreAdapter()
        binding.storeRecyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
        binding.storeRecyclerView.adapter = storeAdapter
        binding.storeRecyclerView.itemAnimator = null
        // The snap offset matches the 20 dp start margin of the first store card.
        StartSnapHelper(20.getDpInt()).attachToRecyclerView(binding.storeRecyclerView)
    }

    private fun createStoreAdapter() =
        SimpleBindingAdapter(
            ItemUserProfileStoreBinding::class.java,
            emptyList<UserRecordStore>(),
            null,
            null,
        ) { item, itemData, index ->
            item.root.layoutParams = (item.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // A single store fills the width. Otherwise cards are 336 dp wide with 20 dp outer
                // margins and 12 dp gaps. storeAdapter is assigned before any item is bound.
                width = if (storeAdapter.itemCount == 1) ViewGroup.LayoutParams.MATCH_PARENT else 336.getDpInt()
                marginStart = if (index == 0) 20.getDpInt() else 12.getDpInt()
                marginEnd = if (index == storeAdapter.itemCount - 1) 20.getDpInt() else 0
            }

            item.storeLogo.load(itemData.iconUrl) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            item.storeName.text = itemData.storeTitle
            val categoryName = itemData.categoryName
            // The city is shown only after a category, separated by two spaces. Without a category
            // the line is hidden even if a city exists.
            item.storeDesc.text = when {
                categoryName.isNullOrBlank() -> null
                itemData.cityName.isNullOrBlank() -> categoryName
                else -> "${categoryName}  ${itemData.cityName}"
            }
            item.storeDesc.isGone = categoryName.isNullOrBlank()
            item.root.onClickWithDebounce {
                activity?.let { activity ->
                    itemData.action?.uri?.let {
                        NavigateRouterManager.navigate(activity, it)
                    }
                }
            }
            item.root.bindViewTouchAlpha()
        }


    private fun bindStoreList(stores: List<UserRecordStore>) {
        storeAdapter.setData(stores)
        binding.storeRecyclerView.isVisible = stores.isNotEmpty()
    }

    private fun bindRegionAndStoreOwnerTag(isStoreOwner: Boolean, region: String?) {
        binding.regionParent.isVisible = isStoreOwner
        binding.region.text = region
    }

    private fun updateIsMyselfPage() {
        // The page counts as one's own on the mine tab or when uid equals the signed-in account's
        // id.
        val newIsMyselfPage = isMineTab || uid == AccountProfileProvider.userIdString
        val oldIsMyselfPage = _isMyselfPageStateFlow.value
        if (oldIsMyselfPage != newIsMyselfPage) {
            DynaLog.d("MineFragment: isMyselfPage 状态变化 - 从 $oldIsMyselfPage 变为 $newIsMyselfPage")
            _isMyselfPageStateFlow.value = newIsMyselfPage
        }
    }

    private fun handleMyselfPageUIChanges(isMyselfPage: Boolean) {
        setupMainPagerIfNeeded(isMyselfPage)
        if (isMyselfPage) {
            binding.badgeTv.text = resources.getString(R.string.my_badge_bar)

            binding.recordsCollectionContainer.isVisible = false
            binding.recordsWantListContainer.isVisible = false
            binding.userProfileListTitle.isVisible = false
            binding.followStatus.isVisible = false
            binding.mainTabContainer.isVisible = true
            binding.tabLayout.isVisible = true
            binding.collectionScrollView.isVisible = true
            binding.nicknameTv.onClickWithDebounce {
                startProfileEditor()
            }
            binding.nicknameTv.bindViewTouchAlpha()
            binding.profile.onClickWithDebounce {
                startProfileEditor()
            }
            binding.profile.bindViewTouchAlpha()
            leftSlot2Container?.isEnabled = true
            leftSlot2Container?.onClickWithDebounce {
                startProfileEditor()
            }
            leftSlot2Container?.bindViewTouchAlpha()
            // Cleared so updateLeftSlot2Visibility never puts a follow button on one's own page.
            titleBarFollowStatus = null
            // Message and settings icons are set only if setupTitleBar created messageContainer,
            // which it does only when the page was one's own at that time.
            messageContainer?.let {
                binding.header.setRightSlot1(CustomViewElement(it))
                binding.header.setRightSlot2(
                    IconElement.custom(
                        ImageSource.custom(com.solnodex.common.res.R.drawable.common_res_24_setting),
                        { openSettings() }
                    )
                )
            }
        } else {
            binding.badgeTv.text = resources.getString(R.string.other_badge_bar)
            // Both list initialisers are one-shot, so switching back and forth between modes does
            // not re-collect their flows.
            initRecordsCollections()
            initRecordsWantList()

            binding.recordsCollectionContainer.isVisible = true
            binding.recordsWantListContainer.isVisible = true
            binding.userProfileListTitle.isVisible = true
            binding.followStatus.isVisible = true
            binding.mainTabContainer.isVisible = false
            binding.tabLayout.isVisible = false
            binding.collectionScrollView.isVisible = false
            binding.nicknameTv.setOnClickListener(null)
            binding.profile.onClickWithDebounce {
                openAvatarViewer()
            }
            binding.profile.bindViewTouchAlpha()
            binding.nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            leftSlot2Container?.setOnClickListener(null)
            leftSlot2Container?.isEnabled = false

            viewLifecycleScope.launch {
                binding.followStatus.setup(uid, childFragmentManager) { isFollow ->
                    onFollowStatusChanged(isFollow)
                }
            }
            // The title-bar follow button is built once and reused. Its setup runs in a coroutine
            // tied to the view lifecycle.
            if (titleBarFollowStatus == null) {
                titleBarFollowStatus = FollowStatusView(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        26.getDpInt()
                    )
                }
                viewLifecycleScope.launch {
                    titleBarFollowStatus?.setup(uid, childFragmentManager) { isFollow ->
                        onFollowStatusChanged(isFollow)
                    }
                }
            }
            // Removes the message icon on other users' pages.
            binding.header.setRightSlot1(null)
        }
    }

    private fun openAvatarViewer() {
        viewModel.userInfoStateFlow.value.avatar
            ?.takeIf { it.isNotBlank() }
            ?.let { avatar ->
                ImageViewerActivity.startNewIntent(requireContext(), listOf(avatar))
            }
    }

    private fun requestMallProfileShopEntry() {
        val isMyselfPage = isMyselfPage
        viewModel.loadMallProfileShopEntry(mallProfileShopOwnerUid(isMyselfPage), isMyselfPage)
    }

    private fun renderMallProfileShopEntry(entry: MallEntryState?) {
        // Own-page mall entries and the guest shop entry are mutually exclusive through
        // isMyselfPage. Both need the entry to be visible and enabled.
        val shouldShow = isMyselfPage && entry?.visible == true && entry.enabled
        binding.mallShopEntry.isVisible = shouldShow
        binding.mallBuyerOrdersEntry.isVisible = shouldShow
        binding.mallSellerOrdersEntry.isVisible = shouldShow
        binding.collectionEntry.layoutParams =
            (binding.collectionEntry.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // collectionEntry sits 8 dp from the mall entries when they are shown, otherwise
                // 20 dp from the edge.
                marginStart = if (shouldShow) 8.getDpInt() else 20.getDpInt()
            }
        val shouldShowGuest = !isMyselfPage && entry?.visible == true && entry.enabled
        binding.guestMallShopEntry.isVisible = shouldShowGuest
        // Guest fields are filled only when the guest entry is visible.
        if (!shouldShowGuest || entry == null) return

        binding.guestMallShopTitle.text = entry.title
        binding.guestMallShopCount.isVisible = !entry.countText.isNullOrBlank()
        // Spaces are removed from the count, e.g. "12 件" becomes "12件".
        binding.guestMallShopCount.text = entry.countText.orEmpty().replace(" ", "")
        binding.guestMallShopCover.isVisible = !entry.coverUrl.isNullOrBlank()
        binding.guestMallShopArrow.isVisible = true
        binding.guestMallShopCover.setCoverConfig(
            entry.coverUrl,
            false,
            entry.formatType ?: RecordMediumType.VINYL.value,
            entry.subFormatType,
        )
    }

    private fun mallProfileShopOwnerUid(isSelf: Boolean): String? {
        return if (isSelf) AccountProfileProvider.userIdString else uid
    }

    private fun onFollowStatusChanged(isFollow: Boolean) {
        trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsContentInfoProperty(
                viewModel.userInfoStateFlow.value.nickname.toString(),
                uid.toString(),
                "104",
            ),
            AnalyticsClickType.ButtonClick,
            if (isFollow) "关注" else "取消关注"
        )
    }


    private fun initListener() {
        binding.myUploaded.onClickWithDebounce { openRecordUploadedHistory() }
        binding.myUploaded.bindViewTouchAlpha()
        binding.collectionEntry.onClickWithDebounce { openCollectionHistory() }
        binding.collectionEntry.bindViewTouchAlpha()
        binding.mallShopEntry.onClickWithDebounce { openMyShop() }
        binding.mallShopEntry.bindViewTouchAlpha()
        binding.mallBuyerOrdersEntry.onClickWithDebounce { openBuyerOrders() }
        binding.mallBuyerOrdersEntry.bindViewTouchAlpha()
        binding.mallSellerOrdersEntry.onClickWithDebounce { openMallOrderList(IMallService.OrderRole.SELLER) }
        binding.mallSellerOrdersEntry.bindViewTouchAlpha()
        binding.guestMallShopEntry.onClickWithDebounce { openProfileShop() }
        binding.guestMallShopEntry.bindViewTouchAlpha()
        binding.download.onClickWithDebounce { openDownloads() }
        binding.download.bindViewTouchAlpha()
        binding.playHistory.onClickWithDebounce { openRecordHistory() }
        binding.playHistory.bindViewTouchAlpha()
        binding.visitRecords.onClickWithDebounce {
            FlutterBoost.instance().open(
                FlutterBoostRouteOptions.Builder().pageName("footprintListPage").arguments(emptyMap()).build()
            )
        }
        binding.visitRecords.bindViewTouchAlpha()
        binding.recordsCollectionTitle.onClickWithDebounce {
            FlutterBoost.instance().open(
                FlutterBoostRouteOptions.Builder().pageName("/user/records_list")
                    .arguments(
                        mapOf(
                            "uid" to uid,
                            "nickname" to viewModel.userInfoStateFlow.value.nickname,
                        )
                    )
                    .build()
            )
        }
        binding.recordsCollectionTitle.bindViewTouchAlpha()
        binding.recordsWantListTitle.onClickWithDebounce { openRecordsWant() }
        binding.recordsWantListTitle.bindViewTouchAlpha()
        // The mine tab reacts to main-tab refresh requests. Profile pages instead render loading,
        // error and content states.
        if (isMineTab) {
            viewLifecycleScope.launch {
                MainTabRefreshHelper.refreshTabShareFlow.collect {
                    scrollToTopAndRefresh()
                }
            }
        } else {
            viewModel.uiStateFlow.onEach { viewState ->
                    when (viewState) {
                        MineViewModel.ViewState.Error   -> showErrorView()
                        MineViewModel.ViewState.Loading -> showLoadingView()
                        MineViewModel.ViewState.Success -> {
                            showSuccessView()
                            // The record wall is opened only after profile data has loaded.
                            openRecordWallIfNeeded()
                        }
                    }
                }.launchInFragment()
        }
        viewModel.recordsWallStateFlow.onEach {
                LoginRefreshHelper.markCurrentUserUid(this)
                markRecordWallGuideShownIfWallHasContent()
                updateRecordWallGuideVisible()
            }.launchInFragment()
        viewModel.recordsWallLoadedStateFlow.onEach {
                markRecordWallGuideShownIfWallHasContent()
                updateRecordWallGuideVisible()
            }.launchInFragment()
        // These entries require login before their action runs.
        binding.followingEntry.onClickWithDebounce { if (!AccountLoginGate.isLoginRequired(context)) onFollowEntryClicked() }
        binding.followerEntry.onClickWithDebounce { if (!AccountLoginGate.isLoginRequired(context)) onFollowerEntryClicked() }
        binding.badgeContainer1.onClickWithDebounce { if (!AccountLoginGate.isLoginRequired(context)) openBadgeList() }
    }

    private fun openBadgeList() {
        // One's own page passes an empty uid. Other pages pass the viewed uid.
        FlutterActivityStartConfig.BadgeListConfig(uid.takeUnless { isMyselfPage }.orEmpty()).start()
        trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            "徽章list页入口",
        )
    }

    private fun openRecordWallIfNeeded() {
        if (openRecordWall != true) return
        // Cleared before the delay so later Success states never reopen the wall. The binding is
        // checked again after the delay.
        openRecordWall = false
        viewLifecycleScope.launch {
            delay(OPEN_RECORD_WALL_DELAY)
            if (!isBindingNull) {
                showRecordWall()
            }
        }
    }

    private fun showRecordWall() {
        // No-op for profiles without a record wall. The header is hidden before the wall opens.
        if (userNoRecordsWall) return
        updateActionTitleContainerVisible(false)
        binding.twoLevelHeader.openTwoLevel(false)
    }

    private fun onFollowEntryClicked() {
        trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsContentInfoProperty(
                viewModel.userInfoStateFlow.value.nickname,
                viewModel.userInfoStateFlow.value.uid.toString(),
                if (isMineTab) "102" else "104",
            ),
            AnalyticsClickType.ButtonClick,
            "关注入口"
        )
        FlutterActivityStartConfig.FollowListConfig(
            uid.ifEmpty(AccountProfileProvider.userIdString),
            true
        ).start()
    }

    private fun onFollowerEntryClicked() {
        trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsContentInfoProperty(
                viewModel.userInfoStateFlow.value.nickname,
                viewModel.userInfoStateFlow.value.uid.toString(),
                if (isMineTab) "102" else "104",
            ),
            AnalyticsClickType.ButtonClick,
            "被关注入口"
        )
        FlutterActivityStartConfig.FollowListConfig(
            uid.ifEmpty(AccountProfileProvider.userIdString),
            false
        ).start()
    }

    private fun startProfileEditor() {
        val context = context ?: return
        val api = getAccountProfileEditorLauncherApi() ?: run {
            DynaLog.e("MineFragment: AccountProfileEditorLauncherApi unavailable")
            return
        }
        api.startProfileEditor(context)
    }

    /**
     * The collapsed app bar stops right under the title bar. This overwrites the default captured
     * in initView.
     */
    private fun initCollapsingToolbarHeight() {
        val barHeight = binding.header.getBarHeight()
        defaultCollapsingToolbarMinHeight = barHeight
        binding.collapsingToolbarLayout.minimumHeight = barHeight
        binding.titleBackgroundOverlay.updateLayoutParams<ViewGroup.LayoutParams> {
            height = barHeight
        }
    }

    private fun showErrorView() {
        pageStateHost.render(
            PageStates.error(getString(R.string.data_error), ::onRetryLoad)
        )
    }

    private fun onRetryLoad() {
        // Retry only applies when a uid was given.
        uid?.let { viewModel.setup(it) }
    }

    private fun showLoadingView() {
        pageStateHost.render(
            PageStates.loading(
                PageStateStyle(),
            ),
        )
    }

    private fun showSuccessView() {
        pageStateHost.render(PageState.Content)
        // Only other users' profiles switch to the no-wall layout when their wall is empty.
        if (!isMineTab && viewModel.recordsWallStateFlow.value.isEmpty()) {
            showUserProfileNoRecordsWall()
        } else {
            restoreUserProfileRecordsWall()
        }
    }

    private fun showUserProfileNoRecordsWall() {
        // The no-wall layout: the wall and the two-level mode are off, content sits directly under
        // the title bar, and the refresh header is shifted down by 20 dp.
        userNoRecordsWall = true
        binding.smartRefreshLayout.setEnableRefresh(true)
        val appBarHeight = binding.header.getBarHeight()
        binding.twoLevelHeader.setEnableTwoLevel(false)
        binding.twoLevelHeader.setEnableRefresh(true)
        binding.recordsWallRefreshHeader.setHeaderTopOffset(20.getDpInt())
        binding.recordsWallRefreshHeader.setSupportsTwoLevel(false)
        binding.recordWall.isVisible = false
        binding.profileBackgroundExtension.isVisible = false
        binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = appBarHeight
        }
        binding.collapsingToolbarLayout.minimumHeight = appBarHeight
        binding.appBarLayout.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    private fun restoreUserProfileRecordsWall() {
        // Restores the wall, the two-level mode, and the margins and minimum height captured in
        // initView.
        userNoRecordsWall = false
        binding.smartRefreshLayout.setEnableRefresh(true)
        binding.twoLevelHeader.setEnableTwoLevel(true)
        binding.twoLevelHeader.setEnableRefresh(true)
        binding.recordsWallRefreshHeader.resetHeaderTopOffset()
        binding.recordsWallRefreshHeader.setSupportsRefresh(true)
        binding.recordsWallRefreshHeader.setSupportsTwoLevel(true)
        binding.recordWall.isVisible = true
        applyRecordWallMovingProgress(1f)
        applyRecordsWallBackgroundMovingOffset(0, recordsWallViewportHeight())
        defaultContentTopMargin?.let { topMargin ->
            binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = topMargin
            }
        }
        defaultCollapsingToolbarMinHeight?.let {
            binding.collapsingToolbarLayout.minimumHeight = it
        }
        binding.appBarLayout.setBackgroundColor(resources.getColor(R.color.transparent))
        scheduleProfileBackgroundExtensionUpdate()
    }

    private fun recordsWallViewportHeight(): Int {
        // Before layout the height is 0, so the screen height is used instead.
        return binding.smartRefreshLayout.layout.height.takeIf { it > 0 }
            ?: resources.displayMetrics.heightPixels
    }

    // 关闭阶段按整体位移计算；打开阶段超过二楼触发距离后按加速比例收起
    private fun calculateRecordWallMovingProgress(offset: Int, layoutHeight: Int, twoLevelTriggerOffset: Int): Float {
        return when {
            recordWallMovingPhase == RecordWallMovingPhase.CLOSING -> 1f - offset.toFloat() / layoutHeight
            offset <= twoLevelTriggerOffset -> 1f
            else -> 1f - (offset - twoLevelTriggerOffset) * recordWallOpenMovingRate / layoutHeight
        }.coerceIn(0f, 1f)
    }

    private fun applyRecordWallMovingProgress(progress: Float) {
        // Progress 1 moves the wall up by topRecordsOffsetAll (collapsed); 0 leaves it in place
        // (open). Wall visibility is re-synced on every call.
        val p = progress.coerceIn(0f, 1f)
        binding.recordWall.isVisible = !userNoRecordsWall
        binding.recordWall.translationY = -(RecordWallFragment.topRecordsOffsetAll * p)
        (childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment)
            ?.openMoving(p)
    }

    private fun applyRecordsWallBackgroundMovingOffset(displayedOffset: Int, viewportHeight: Int) {
        (childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment)
            ?.applyProfileBackgroundMovingOffset(displayedOffset, viewportHeight)
        // The extension is re-measured only when the viewport height actually changes.
        if (profileBackgroundViewportHeight != viewportHeight) {
            profileBackgroundViewportHeight = viewportHeight
            scheduleProfileBackgroundExtensionUpdate()
        }
    }

    private fun resetRecordWallToCollapsedPosition() {
        (childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment)
            ?.resetToCollapsedPosition()
    }

    private fun updateActionTitleContainerVisible(visible: Boolean) {
        // visible = false means the wall is being shown: the wall state, bottom navigation and
        // mini bar are toggled to match.
        wallViewModel.updateRecordsWallShowState(!visible)
        findParentMainFragment()?.changeBottomNaviAndMinibarStatus(visible)
        // Cancelling first stops a pending fade-out end action from hiding the header after a
        // fade-in starts.
        binding.header.animate().cancel()
        if (visible) {
            binding.header.alpha = 0f
            binding.header.isVisible = true
            binding.header.animate()
                .alpha(1f)
                .setDuration(150L)
                .start()
        } else {
            binding.header.isVisible = true
            binding.header.animate()
                .alpha(0f)
                .setDuration(100L)
                .withEndAction { binding.header.isVisible = false }
                .start()
        }
    }

    private fun findParentMainFragment(): MainFragment? {
        // Walks up the parent chain. Returns null when no ancestor is a MainFragment.
        var fragment: Fragment? = this.parentFragment
        while (fragment != null && fragment !is MainFragment) {
            fragment = fragment.parentFragment
        }
        return fragment as? MainFragment
    }

    private fun bindUserInfoState(userInfo: NoteUserInfo) {
        binding.nicknameTv.text = userInfo.nickname
        binding.profile.load(userInfo.avatar)
        binding.followingCount.text = userInfo.stats?.followingCount.toFormattedNumberString()
        binding.followerCount.text = userInfo.stats?.followerCount.toFormattedNumberString()
        binding.likeNumber.text = userInfo.stats?.likeCount.toFormattedNumberString()
        leftSlot2Container?.findViewById<ImageFilterView>(android.R.id.icon)?.load(userInfo.avatar)
        leftSlot2Container?.findViewById<TextView>(android.R.id.text1)?.text = userInfo.nickname
        // The mall entry depends on the owner uid, so it is re-requested on every user info
        // update.
        requestMallProfileShopEntry()
    }

    private fun openSettings() {
        startActivity(Intent(activity, MineSettingActivity::class.java))
    }

    private fun openDownloads() {
        startActivity(Intent(requireActivity(), DownloadActivity::class.java))
    }

    private fun openRecordHistory() {
        AppTrackEvent.RecordClicked.track()
        MainActivity.startForHistoryPagerFragment(context ?: return, false)
    }

    fun setBadgeUrl(url: String) {
        if (url.isNotEmpty()) {
            leftSlot2BadgeIcon?.isGone = false
            leftSlot2BadgeIcon?.load(url) {
                placeholder(R.drawable.background_transparent)
                error(R.drawable.background_transparent)
            }
            // Captured before the request, so the badge is appended to the nickname as it was when
            // this call was made, and the result replaces the text.
            val currentText = binding.nicknameTv.text.toString()

            // 加载徽章图片并拼接到昵称文本末尾
            val imageLoader = ImageLoader(requireContext())
            val drawableSize = 18.getDpInt()
            imageLoader.enqueue(
                ImageRequest.Builder(requireContext())
                    .data(url)
                    // 以两倍显示尺寸加载（单位：像素）
                    .size(drawableSize * 2, drawableSize * 2)
                    .target(object : Target {
                        override fun onError(error: Image?) {
                        }

                        override fun onStart(placeholder: Image?) {
                        }

                        override fun onSuccess(result: Image) {
                            if (isBindingNull || !isAdded) return
                            val drawable = BitmapDrawable(resources, result.toBitmap())
                            drawable.isFilterBitmap = true

                            // Loaded at twice the size but drawn at 18 dp, which keeps the bitmap
                            // sharp on scaling.
                            drawable.setBounds(0, 0, drawableSize, drawableSize)

                            // 昵称后追加两个空格，作为徽章图片的占位
                            val spannableString = SpannableString("$currentText  ")

                            val imageSpan = CenteredImageSpan(drawable)
                            // The span covers both placeholder spaces. Example: text "abc" (length
                            // 3) gives a span over 3..5.
                            spannableString.setSpan(
                                imageSpan,
                                currentText.length,
                                spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            binding.nicknameTv.text = spannableString
                        }
                    })
                    .build()
            )
        } else {
            leftSlot2BadgeIcon?.isGone = true
            // toString drops the badge span, and trim removes the two placeholder spaces.
            binding.nicknameTv.text = binding.nicknameTv.text.toString().trim()
        }
    }

    private fun openRecordUploadedHistory() {
        RecordUploadedHistoryActivity.start(context ?: return)
    }

    private fun openBuyerOrders() {
        openMallOrderList(IMallService.OrderRole.BUYER)
    }

    private fun openMyShop() = openMallProfileShop(AccountProfileProvider.userIdString, isSelf = true)

    private fun openProfileShop() {
        openMallProfileShop(uid ?: viewModel.userInfoStateFlow.value.uid.toString(), isSelf = false)
    }

    private fun openMallOrderList(role: IMallService.OrderRole) {
        val context = activity ?: return
        val service = TheRouter.get(IMallService::class.java)
        if (service == null) {
            DynaToast.show(getString(R.string.mall_component_unavailable))
            return
        }
        val result = service.openOrderList(activity = context, role = role, source = "profile")
        // A failed open shows the service's own message.
        if (!result.success) {
            DynaToast.show(result.message)
        }
    }

    private fun openMallProfileShop(ownerUid: String?, isSelf: Boolean) {
        val context = activity ?: return
        val service = TheRouter.get(IMallService::class.java)
        if (service == null) {
            DynaToast.show(getString(R.string.mall_component_unavailable))
            return
        }
        val result = if (isSelf) {
            service.openSelfShop(activity = context, source = "profile")
        } else {
            // A guest shop needs a uid: it falls back to the page uid, and a blank result shows a
            // toast instead of opening.
            val targetUid = ownerUid ?: uid
            if (targetUid.isNullOrBlank()) {
                DynaToast.show(getString(R.string.mall_shop_information_missing))
                return
            }
            service.openGuestShop(context, targetUid, "profile")
        }
        if (!result.success) {
            DynaToast.show(result.message)
        }
    }

    private fun openRecordsWant() {
        NavigateRouterManager.navigate(
            context ?: return,
            RecordsWantRoute.request(uid, viewModel.userInfoStateFlow.value.nickname)
        )
    }

    private fun openCollectionHistory() {
        AppTrackEvent.CollectionClicked.track()
        MainActivity.startForHistoryPagerFragment(context ?: return, true)
    }

    private fun getAccountProfileApi() =
        TheRouter.get(AccountProfileApi::class.java)

    private fun getAccountProfileEditorLauncherApi() =
        TheRouter.get(AccountProfileEditorLauncherApi::class.java)

    private fun scrollToTop() {
        viewLifecycleScope.launch {
            // Child pages are asked to scroll up first, then the app bar is expanded if it is
            // collapsed.
            _scrollToTopSharedFlow.emit(Unit)

            val appBarLayout = binding.appBarLayout
            val behavior = (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior as? AppBarLayout.Behavior

            // 偏移不为 0 说明头部已折叠，需要展开
            if (behavior != null && behavior.topAndBottomOffset != 0) {
                appBarLayout.setExpanded(true, true)
            }
        }
    }

    private fun refreshCurrentVisibleTabContent() {
        when (val fragment = findCurrentViewPagerFragment()) {
            is MinePublishFragment -> fragment.refreshCurrentTabContent()
            is MineLikedFragment -> fragment.refreshCurrentTabContent()
        }
    }

    private fun findCurrentViewPagerFragment(): Fragment? {
        val position = binding.viewPager.currentItem
        // ViewPager2's FragmentStateAdapter tags pages "f" plus the item id, which equals the
        // position unless ids are overridden. Otherwise it picks the first attached child fragment
        // that is not the wall.
        return childFragmentManager.findFragmentByTag("f$position") ?: childFragmentManager.fragments.firstOrNull { fragment ->
            fragment !== childFragmentManager.findFragmentByTag("recordWall") &&
                fragment.view != null &&
                generateSequence(fragment.view?.parent) { it.parent }.any { it === binding.viewPager }
        }
    }

    private fun scrollToTopAndRefresh() {
        scrollToTop()
        if (isBindingNull) return

        val refreshLayout = binding.smartRefreshLayout
        // The 220 ms delay lets scrolling and expansion start first. The binding is checked again
        // when the delayed action runs.
        refreshLayout.postDelayed({
            if (!isBindingNull && !refreshLayout.isRefreshing) {
                refreshLayout.autoRefresh(0, 5, 0.7f, false)
            }
        }, 220L)
    }


    private fun refreshMineTabContent() {
        viewModel.refreshMineTabPage { isSuccess -> finishRefreshWithMinimumDuration(isSuccess) }
        refreshCurrentVisibleTabContent()
    }

    private fun refreshUserProfileContent() {
        viewModel.refreshUserProfilePageWithoutRecordsWall { isSuccess -> finishRefreshWithMinimumDuration(isSuccess) }
        refreshCurrentVisibleTabContent()
    }

    private fun finishRefreshWithMinimumDuration(isSuccess: Boolean) {
        val elapsed: Long = SystemClock.elapsedRealtime() - refreshStartTime
        // Keeps the refresh animation visible for at least 1000 ms. Example: after 300 ms the
        // finish waits 700 ms; after 1500 ms it runs immediately.
        val finishDelay = (minRefreshAnimationDuration - elapsed).coerceAtLeast(0L)

        if (isBindingNull) return
        val refreshLayout = binding.smartRefreshLayout
        refreshLayout.postDelayed({
            if (!isBindingNull) {
                refreshLayout.finishRefresh(isSuccess)
            }
        }, finishDelay)
    }

    fun stopCurrentPageFling() {
        // Stops non-touch nested scrolling and RecyclerView flings in the current page, the pager
        // and the coordinator, then the app bar.
        childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}")
            ?.view
            ?.let { stopNestedScrollAndRecyclerViewFling(it) }
        stopNestedScrollAndRecyclerViewFling(binding.viewPager)
        ViewCompat.stopNestedScroll(binding.coordinatorLayout, ViewCompat.TYPE_NON_TOUCH)
        stopAppBarFling()
    }

    // 向 AppBarLayout 的 Behavior 发送一对 DOWN/CANCEL 事件，打断其惯性滑动
    private fun stopAppBarFling() {
        val appBarLayout = binding.appBarLayout
        val behavior = (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.behavior as? AppBarLayout.Behavior
            ?: return
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(
            /* downTime = */ now,
            /* eventTime = */ now,
            /* action = */ MotionEvent.ACTION_DOWN,
            /* x = */ appBarLayout.left + 1f,
            /* y = */ appBarLayout.top + 1f,
            /* metaState = */ 0
        )
        // Each synthetic event is recycled right after use. The DOWN/CANCEL pair leaves the
        // behavior with no gesture in progress.
        behavior.onInterceptTouchEvent(binding.coordinatorLayout, appBarLayout, down)
        down.recycle()
        val cancel = MotionEvent.obtain(
            /* downTime = */ now,
            /* eventTime = */ now,
            /* action = */ MotionEvent.ACTION_CANCEL,
            /* x = */ appBarLayout.left + 1f,
            /* y = */ appBarLayout.top + 1f,
            /* metaState = */ 0
        )
        behavior.onTouchEvent(binding.coordinatorLayout, appBarLayout, cancel)
        cancel.recycle()
    }

    private fun stopNestedScrollAndRecyclerViewFling(view: View) {
        // Walks the whole subtree, so nested lists inside a page are stopped too.
        ViewCompat.stopNestedScroll(view, ViewCompat.TYPE_NON_TOUCH)
        if (view is RecyclerView) {
            view.stopScroll()
        }

        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                stopNestedScrollAndRecyclerViewFling(view.getChildAt(index))
            }
        }
    }


    private fun setupTitleBar() {
        if (isMineTab) {
            // Only profile pages show a back button.
            binding.header.setLeftSlot1(null)
        } else {
            binding.header.setLeftSlot1(IconElement.back()) // 显示后退按钮
        }

        leftSlot2Container = createLeftSlot2Container()
        binding.header.setLeftSlot2(null)

        // 只有本人主页创建消息按钮
        if (isMyselfPage) {
            messageContainer = createMessageContainer()
            // The dot is found through the android.R.id.text1 id set in createMessageContainer.
            messageDot = messageContainer?.findViewById<TextView>(android.R.id.text1)
        }
    }

    /**
     * The avatar, name and badge use android.R.id.icon, text1 and primary, which bindUserInfoState
     * looks up by id. The name and badge are chained after the avatar.
     */
    private fun createLeftSlot2Container(): ConstraintLayout {
        return ConstraintLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                52.getDpInt()
            )

            onClickWithDebounce {
                startProfileEditor()
            }
            bindViewTouchAlpha()

            // 头像ImageView
            val avatarView = ImageFilterView(requireContext()).apply {
                id = android.R.id.icon
                layoutParams = ConstraintLayout.LayoutParams(
                    24.getDpInt(),
                    24.getDpInt()
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    marginStart = if (isMineTab) 0 else 7.getDpInt()
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                roundPercent = 50f
            }

            // 用户文本TextView
            val nameView = TextView(requireContext()).apply {
                id = android.R.id.text1
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = android.R.id.icon
                    marginStart = 8.getDpInt()
                }
                textSize = 14f
                setTextColor(resources.getColor(R.color.color_7501050d))
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            addView(avatarView)

            // 徽章ImageView
            val badgeView = AppCompatImageView(requireContext()).apply {
                id = android.R.id.primary
                layoutParams = ConstraintLayout.LayoutParams(
                    20.getDpInt(),
                    20.getDpInt()
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = android.R.id.text1
                    marginStart = 4.getDpInt()
                }
                contentDescription = getString(R.string.badge)
                isGone = true
            }
            addView(nameView)
            addView(badgeView)
            leftSlot2BadgeIcon = badgeView
        }
    }

    private fun setupRecordWallGuideAlbumBlur() {
        binding.recordWallGuideBlur
            .setupWith(binding.root)
            .setBlurRadius(7f)
            .setBlurAutoUpdate(true)
    }

    /**
     * Starts with the dot hidden. The unread-count collector in initView shows it and sets its
     * text.
     */
    private fun createMessageContainer(): ConstraintLayout {
        return ConstraintLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                52.getDpInt()
            )

            // 消息图标ImageView
            addView(ImageView(requireContext()).apply {
                id = android.R.id.icon
                layoutParams = ConstraintLayout.LayoutParams(
                    24.getDpInt(),
                    24.getDpInt()
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    marginEnd = 20.getDpInt()
                }
                scaleType = ImageView.ScaleType.CENTER_INSIDE

                load(com.solnodex.common.res.R.drawable.common_res_24_message)

                onClickWithDebounce {
                    // 跳转到消息页面的逻辑
                    FlutterBoost.instance().open(
                        FlutterBoostRouteOptions.Builder()
                            .pageName("/message/center")
                            .arguments(emptyMap())
                            .build()
                    )
                }
            })

            // 消息红点
            addView(TextView(requireContext()).apply {
                id = android.R.id.text1
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    16.getDpInt()
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    marginStart = 15.getDpInt()
                    topMargin = 9.getDpInt()
                }
                setBackgroundResource(R.drawable.bg_message_dot_red_with_stroke)
                gravity = Gravity.CENTER
                minWidth = 16.getDpInt()
                setPadding(4.getDpInt(), 0, 4.getDpInt(), 0)
                textSize = 12f
                setTextColor(resources.getColor(R.color.white_alpha_95))
                isGone = true
            })
        }
    }
}
