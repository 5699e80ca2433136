/*
 * Shows one page of cards as a paged vertical list with pull-to-refresh, a pulsing loading
 * placeholder and a bottom mini bar. The view model's paging flow feeds the adapter. The adapter's
 * load states end the refresh indicators, reveal content on secondary pages and trigger a one-time
 * hi-fi speaker tip. A shared refresh flow lets the main tabs scroll this page to the top and
 * auto-refresh it when the emitted id equals its pageId. The fragment also acts as the
 * CardContainer the adapter calls back into, and the current speaker decides which items show and
 * where play toggles go.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer

import com.solnodex.symphony.player.minibar.MiniBar
import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.smoothScrollToPositionStart
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.databinding.FragmentCardContainerBinding
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.pagecontainer.cardcontainer.dialog.HifiContentTipDialog
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.CardContainerViewModel
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.ClassificationCardViewModel
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.gyf.immersionbar.ImmersionBar
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.fragmentargs.arg
import javax.inject.Inject
import kotlin.math.roundToInt
import com.scwang.smart.refresh.layout.api.RefreshLayout

@AndroidEntryPoint
class CardContainerFragment : Hilt_CardContainerFragment<FragmentCardContainerBinding>(),
    CardContainer {

    companion object {
        /**
         * Both values go through arg() delegates and must be set before the view model is first
         * read, because its factory consumes them.
         */
        fun getInstance(page: Page, isSecondaryPage: Boolean = false): CardContainerFragment {
            return CardContainerFragment().also {
                it.page = page
                it.isSecondaryPage = isSecondaryPage
            }
        }
    }

    @Inject
    lateinit var speakerManager: SpeakerManager

    internal var page: Page by arg()
        private set
    internal var isSecondaryPage: Boolean by arg()
        private set

    /**
     * Set once the tip has been shown or found already recorded in preferences, so later checks in
     * this instance return early.
     */
    private var isHifiContentTipShown = false

    private var loadingAnimRepeatTimes = 0 // 用于loadingView动画
    private val navigationBarHeight get() = ImmersionBar.getNavigationBarHeight(requireContext())

    /**
     * Shared with the parent only for primary pages hosted directly in MainPageContainerFragment;
     * null elsewhere, which skips the title-height padding below.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel? by lazy {
        if (!isSecondaryPage && parentFragment is MainPageContainerFragment) {
            viewModels<MainPageContainerNavigatorViewModel>(ownerProducer = { requireParentFragment() }).value
        } else {
            null
        }
    }

    private val radioViewModel by viewModels<RadioCardViewModel>()
    private val classificationCardViewModel by viewModels<ClassificationCardViewModel>()

    /**
     * The assisted factory gets the page's cards (an empty list when cards is null) and the
     * secondary flag.
     */
    private val viewModel by viewModels<CardContainerViewModel>(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<CardContainerViewModel.Factory> { factory ->
                factory.create(page.cards.orEmpty(), isSecondaryPage)
            }
        }
    )

    internal val adapter by lazy { CardContainerListAdapter(this) }

    /**
     * Same string as the scene passed to both card view models in initView.
     */
    override val pageName: String get() {
        return "一级页${page.pageId}"
    }

    override val radioModel: RadioCardViewModel get() {
        return radioViewModel
    }

    override val classificationModel: ClassificationCardViewModel get() {
        return classificationCardViewModel
    }

    override val containerActivity: Activity get() {
        return requireActivity()
    }

    override val lifecycleScope: LifecycleCoroutineScope get() {
        return viewLifecycleScope
    }

    /**
     * Space left for the radio card once fixed chrome is removed; for example, a 2400px primary
     * root at density 3 with a 168px navigation bar dimen gives 2400 - 492 - 168 = 1740. Secondary
     * pages subtract the mini bar and a navigation bar height of at least 20dp instead.
     */
    override val radioCardHeight: Float get() {
        return if (isSecondaryPage) {
            binding.root.height - 174.dp - resources.getDimensionPixelSize(R.dimen.bottom_minibar_height) - navigationBarHeight.coerceAtLeast(20.dpInt)
        } else {
            binding.root.height - 164.dp - resources.getDimensionPixelSize(R.dimen.bottom_navigation_bar_height)
        }
    }

    override fun initView(binding: FragmentCardContainerBinding) {
        // Secondary pages zero only the bottom padding of the root and the list, keeping the other
        // sides.
        if (isSecondaryPage) {
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                0
            )
            binding.recyclerView.setPadding(
                binding.recyclerView.paddingLeft,
                binding.recyclerView.paddingTop,
                binding.recyclerView.paddingRight,
                0
            )
        }
        // Top padding follows every emission of the parent's title container height; with no
        // navigator the chain is null and nothing is launched.
        navigatorViewModel?.titleContainerHeight?.onEach {
            binding.root.setPadding(
                binding.root.paddingLeft, it, binding.root.paddingRight, binding.root.paddingBottom
            )
        }?.let { it.launchInFragment() }

        val scene = "一级页${page.pageId}"
        radioViewModel.setup(scene)
        classificationCardViewModel.setup(scene)

        viewLifecycleScope.launch {
            // Collects only while resumed; any non-null speaker shows the speaker-only items.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                speakerManager.currentSpeakerStateFlow.collect {
                    adapter.updateShowSpeakerOnlyItems(it != null)
                }
            }
        }

        viewLifecycleScope.launch {
            MainTabRefreshHelper.refreshPageShareFlow.collect {
                // Ignores refresh requests for other pages, and all requests when this page has no
                // id.
                if (page.pageId == null || it != page.pageId) {
                    return@collect
                }
                withContext(Dispatchers.Main) {
                    tryRefreshPage()
                }
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        viewLifecycleScope.launch {
            // collectLatest drops a pending submit when newer PagingData arrives.
            viewModel.dataFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }

        binding.refreshLayout.setOnRefreshListener {
            refreshAdapter(it)
        }
        // The list stays scrollable and clickable during a refresh.
        binding.refreshLayout.setDisableContentWhenRefresh(false)

            adapter.loadStateFlow.onEach {
                // A NotLoading refresh counts as finished; an Error also ends the indicators but
                // leaves the secondary loading view in place, where the animation loop keeps
                // retrying.
                val isRefreshEndOfPagination = it.refresh is LoadState.NotLoading
                if (isRefreshEndOfPagination) {
                    binding.refreshLayout.isRefreshing()
                }
                if (isSecondaryPage && isRefreshEndOfPagination) {
                    binding.loadingView.animate().cancel()
                    binding.loadingView.visibility = View.GONE
                    binding.successContainer.visibility = View.VISIBLE
                }

                if (isRefreshEndOfPagination || it.refresh is LoadState.Error) {
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()

                    tryShowHifiSpeakerContentTip()
                }
            }.launchInFragment()
        // The loop stops on its own at the first end action that finds items in the adapter.
        startLoadingViewAnimation()

        // Re-checks the tip on each resume, since the tip check itself requires the RESUMED state.
        viewLifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                tryShowHifiSpeakerContentTip()
            }
        }

        // Mini bar height is its dimen plus the navigation bar height, floored at 20dp.
        binding.bottomMinibar.composeView.updateLayoutParams {
            height = context!!.resources.getDimensionPixelOffset(R.dimen.bottom_minibar_height) + navigationBarHeight.coerceAtLeast(20.dpInt)
        }

        binding.loadingRadioView.post { setupSystemBars(binding) }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        adapter.bindViewModels()
    }

    override fun onDestroyView() {
        // Cancelling keeps the end action from restarting the loop against a destroyed view;
        // ViewPropertyAnimator skips withEndAction on cancel.
        binding.loadingView.animate().cancel()
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    private fun setupSystemBars(binding: FragmentCardContainerBinding) {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            transparentNavigationBar()
            navigationBarDarkIcon(true)
            init()
        }
        // On every insets dispatch the loading radio view is resized to radioCardHeight (at least
        // 384dp) and the first item is rebound; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomMinibar.composeView) { view, winInsets ->
            binding.loadingRadioView.post {
                binding.loadingRadioView.updateLayoutParams { height = radioCardHeight.coerceAtLeast(384.dp).roundToInt() }
            }
            if (adapter.itemCount >= 1) {
                adapter.notifyItemChanged(0)
            }
            winInsets
        }
        // The mini bar is a Compose view hosted inside this fragment's layout.
        binding.bottomMinibar.composeView.setContent { MiniBar() }
    }

    /**
     * While the adapter is empty, alpha alternates between 1 and 0.3 every second and the method
     * re-enters at each end. Passes 3, 6, 9 and so on call adapter.retry(), so a retry happens
     * about every three seconds.
     */
    private fun startLoadingViewAnimation() {
        if (adapter.itemCount > 0) {
            binding.loadingView.visibility = View.GONE
            binding.successContainer.visibility = View.VISIBLE
        } else {
            // 每三轮动画仍无数据时重试加载
            loadingAnimRepeatTimes++
            if (loadingAnimRepeatTimes % 3 == 0) {
                adapter.retry()
            }
            binding.loadingView.visibility = View.VISIBLE
            binding.loadingView.animate()
                .alpha(if (binding.loadingView.alpha == 1f) 0.3f else 1f)
                .setDuration(1000)
                .withEndAction {
                    startLoadingViewAnimation()
                }
                .start()
        }
    }

    override fun showAlbumDetails(contentType: Int, echoId: Long) {
        val activity = requireActivity()
        AlbumDetailsActivity.start(activity, contentType, echoId)
    }

    internal fun tryRefreshPage() {
        // autoRefresh with animationOnly false fires the refresh listener, which calls
        // refreshAdapter and then adapter.refresh().
        if (binding.refreshLayout.isRefreshing()) {
            return
        }
        binding.recyclerView.scrollToPosition(0)
        binding.refreshLayout.autoRefresh(0, 5, 0.7f, false)
    }

    private fun refreshAdapter(callback: RefreshLayout) = adapter.refresh()

    internal fun tryShowHifiSpeakerContentTip() {
        // Runs at most once per instance and only while resumed, so dialogs are never shown from
        // the background.
        if (isHifiContentTipShown || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        val currentSpeaker = speakerManager.currentSpeakerStateFlow.value
        // The key includes the user id, so each account is recorded separately.
        val key = "hifi_speaker_tip_${AccountProfileProvider.userId}"
        if (currentSpeaker != null) {
            val hasShowed = key.spBoolean(false)
            if (hasShowed) {
                isHifiContentTipShown = true
            }
            if (!hasShowed) {
                val firstPosition = adapter.firstSpeakerOnlyItemIndex()
                // No speaker-only item is loaded yet, so it returns without marking anything; the
                // next load-state change or resume tries again.
                if (firstPosition < 0) {
                    return
                }
                isHifiContentTipShown = true
                // Recorded before showing, so a dismissed dialog is not shown again; its callback
                // scrolls the list to the first speaker-only item.
                true.putToSp(key)
                HifiContentTipDialog().apply {
                    setCallback {
                        this@CardContainerFragment.binding.recyclerView.smoothScrollToPositionStart(firstPosition)
                    }
                }.show(childFragmentManager, "HifiContentTipDialog")
            }
        }
    }

    override fun togglePlay() {
        // With a speaker controller the toggle goes to that speaker; without one, the local
        // MusicPlayManager toggles.
        speakerManager.currentSpeakerController?.togglePlay()
            ?.let { it.launchInFragment() } ?: MusicPlayManager.toggleMusic()
    }
}
