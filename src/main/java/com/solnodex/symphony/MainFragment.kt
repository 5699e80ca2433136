package com.solnodex.symphony

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import coil3.Image
import coil3.asDrawable
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.DynaImage
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.databinding.FragmentMainBinding
import com.solnodex.symphony.helper.NaviConfigState
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The home page: one bottom tab per entry of the server's navigation config, each a
 * [MainPageContainerFragment] in the pager. Tab jumps asked through [MainFragmentNavigateViewModel]
 * are carried out by [NavigateEventHandler] once the config is there.
 */
@AndroidEntryPoint
class MainFragment : Hilt_MainFragment<FragmentMainBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    val viewModel: MainFragmentNavigateViewModel by activityViewModels()
    private val naviConfigViewModel: MainNaviConfigViewModel by viewModels()

    /** Builds the tab contents one by one while the main thread is idle. */
    var tabInitScheduler: TabContentInitScheduler? = null
        private set

    private var naviConfig: List<TabInfo> = emptyList()
    private var pagerAdapter: MainPagerAdapter? = null
    private var navigateJob: Job? = null

    /** Tab icons by URL, so a re-render does not fetch them again. */
    private val iconCache = MainFragmentLruCache(16)

    override fun initView(binding: FragmentMainBinding) {
        binding.navView.itemIconTintList = null
        binding.navView.setOnItemSelectedListener { item ->
            binding.viewPager.setCurrentItem(item.itemId, false)
            true
        }
        binding.navView.setOnItemReselectedListener { item ->
            pagerAdapter?.notifyItemReselected(item.itemId)
        }
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                refreshBottomIcon()
                viewModel.notifyHomeGuideHostChanged()
            }
        })
        binding.publish.setOnClickListener { NotePublishActivity.start(it.context) }
        binding.publish.isVisible = false

        naviConfigViewModel.naviConfigStateFlow
            .onEach(NaviConfigStateRenderer(this))
            .launchInFragment()
        naviConfigViewModel.loadInitial()
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        tabInitScheduler?.destroy()
        tabInitScheduler = null
        pagerAdapter = null
        naviConfig = emptyList()
        super.onDestroyView()
    }

    internal suspend fun renderNaviConfigState(state: NaviConfigState) {
        when (state) {
            NaviConfigState.Loading -> if (naviConfig.isEmpty()) binding.stateView.showLoading()
            NaviConfigState.Error -> if (naviConfig.isEmpty()) {
                binding.stateView.showError { naviConfigViewModel.retry() }
            }
            is NaviConfigState.Success -> {
                binding.stateView.hide()
                // The same tabs are not rebuilt, so the pages keep their state.
                if (state.config != naviConfig) setupTabs(state.config)
            }
        }
    }

    private fun setupTabs(config: List<TabInfo>) {
        val selected = binding.viewPager.currentItem
        naviConfig = config
        tabInitScheduler?.destroy()
        tabInitScheduler = TabContentInitScheduler(binding.viewPager)
        val adapter = MainPagerAdapter(this, config)
        pagerAdapter = adapter
        binding.viewPager.offscreenPageLimit = config.size.coerceAtLeast(1)
        binding.viewPager.adapter = adapter
        val menu = binding.navView.menu
        menu.clear()
        config.take(binding.navView.maxItemCount).forEachIndexed { index, tab ->
            menu.add(0, index, index, tab.title.orEmpty())
        }
        val handler = NavigateEventHandler(config, this)
        navigateJob?.cancel()
        navigateJob = viewModel.navigateStateFlow
            .onEach { handler(it) }
            .launchInFragment()
        tabInitScheduler?.startSchedule()
        val defaultIndex = config.indexOfFirst { it.isDefault == 1 }.takeIf { it >= 0 } ?: 0
        selectTab(if (selected in config.indices && selected > 0) selected else defaultIndex, config)
        refreshBottomIcon()
    }

    /** Shows the tab at [index] of [naviConfig]. */
    fun selectTab(index: Int, naviConfig: List<TabInfo>) {
        if (index !in naviConfig.indices) return
        binding.viewPager.setCurrentItem(index, false)
        binding.navView.menu.findItem(index)?.isChecked = true
    }

    /** Gives each bottom item the icon of its state: selected or not. */
    fun refreshBottomIcon() {
        if (isBindingNull) return
        val menu = binding.navView.menu
        naviConfig.forEachIndexed { index, tab ->
            val item = menu.findItem(index) ?: return@forEachIndexed
            val selectedUrl = tab.icon?.selected
            val unselectedUrl = tab.icon?.unselected
            if (selectedUrl.isNullOrEmpty() && unselectedUrl.isNullOrEmpty()) return@forEachIndexed
            viewLifecycleOwner.lifecycleScope.launch {
                val selected = loadIcon(selectedUrl)
                val unselected = loadIcon(unselectedUrl)
                item.icon = StateListDrawable().apply {
                    selected?.let { addState(intArrayOf(android.R.attr.state_checked), it) }
                    unselected?.let { addState(intArrayOf(), it) }
                }
            }
        }
    }

    private suspend fun loadIcon(url: String?): Drawable? {
        if (url.isNullOrEmpty()) return null
        (iconCache.get(url) as? Drawable)?.let { return it }
        val drawable = (DynaImage.fetch(url) as? Image)?.asDrawable(resources) ?: return null
        iconCache.put(url, drawable)
        return drawable
    }

    /** Asks the container of tab [index] to show its sub-tab [targetSubTabIndex]. */
    fun selectSubTab(index: Int, targetSubTabIndex: Int, noteId: String?, subSubIndex: Int? = 0) {
        viewModel.selectSubTab(index, targetSubTabIndex, noteId, subSubIndex)
    }

    /** Runs [block] on [view]'s next frame if this fragment still has its view. */
    @JvmName("safePostOn")
    fun safePost(view: View, block: () -> Unit) {
        view.safePost(block)
    }

    /**
     * Shows or hides the publish button of the note feeds; [description] names the feed it
     * publishes to.
     */
    fun updatePublishState(showPublish: Boolean, animated: Boolean = false, description: String? = null) {
        if (isBindingNull) return
        val publish = binding.publish
        description?.let { publish.contentDescription = it }
        if (publish.isVisible == showPublish) {
            if (showPublish) {
                publish.animate().cancel()
                if (animated) {
                    publish.animate().alpha(1f).setDuration(PUBLISH_ANIM_DURATION).start()
                } else {
                    publish.alpha = 1f
                }
            }
            return
        }
        publish.animate().cancel()
        if (!animated) {
            publish.alpha = 1f
            publish.isVisible = showPublish
        } else if (showPublish) {
            publish.alpha = 0f
            publish.isVisible = true
            publish.animate().alpha(1f).setDuration(PUBLISH_ANIM_DURATION).start()
        } else {
            publish.animate().alpha(0f).setDuration(PUBLISH_ANIM_DURATION)
                .withEndAction { publish.isVisible = false }.start()
        }
    }

    /** Shows or hides the bottom navigation with the mini bar background above it. */
    fun changeBottomNaviAndMinibarStatus(visible: Boolean) {
        if (isBindingNull) return
        binding.navView.isVisible = visible
        binding.navContainer.isVisible = visible
        binding.minibarBackground.isVisible = visible
    }

    /** The name of the page the home guide may show over, or null when no page is showing. */
    fun visibleHomeGuidePageName(): String? {
        if (!isResumed || isBindingNull) return null
        val position = binding.viewPager.currentItem
        val container = childFragmentManager.fragments
            .filterIsInstance<MainPageContainerFragment>()
            .firstOrNull { it.matchesMainTabPosition(position) }
        return container?.visiblePageForHomeGuide()?.pageName
    }

    companion object {
        private const val PUBLISH_ANIM_DURATION = 200L

        /** The page id of the note feed the publish button publishes to. */
        var feedPageId: String? = null
            private set

        fun setFeedPageId(pageId: Int?) {
            DynaLog.d("MainFragment feedPageId: $pageId")
            feedPageId = pageId?.toString()
        }

        /** The sub-sub-tab index given by a jump's selectCode; null when there is none. */
        fun getIndex(selectCode: String?): Int? = selectCode?.toIntOrNull()
    }
}
