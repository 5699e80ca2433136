/*
 * Asks for fine location permission, then starts a speaker Wi-Fi scan and shows the devices it
 * finds in a horizontal list, each with a button that opens the connection screen. Scan results
 * come in through the view model's live data and go through showSearchResult. An empty result
 * keeps the searching panel and the looping progress bar. A non-empty result shows the list, sizes
 * it and stops the animation. A view model shared across the setup graph reports Wi-Fi state, and
 * Wi-Fi turning off sends the user to a tips screen.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.search

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentSearchSpeakerWifiBinding
import com.solnodex.symphony.databinding.ItemSpeakerWifiBinding
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
import dagger.hilt.android.AndroidEntryPoint
import splitties.init.appCtx

@AndroidEntryPoint
class SearchSpeakerWifiFragment :
    Hilt_SearchSpeakerWifiFragment<FragmentSearchSpeakerWifiBinding>() {
    private val viewModel by viewModels<SearchSpeakerWifiViewModel>()
    /**
     * Scoped to the speaker_setup_navigation graph, so every screen in that graph shares this
     * instance and its Wi-Fi state.
     */
    private val findViewModel by hiltNavGraphViewModels<SpeakerFindingViewModel>(R.id.speaker_setup_navigation)

    /**
     * Holds the one running progress animator so it can be cancelled before a restart or when the
     * view is destroyed.
     */
    private var animator: ValueAnimator? = null

    override fun initView(binding: FragmentSearchSpeakerWifiBinding) {
        val layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager

        // Starts with no items; showSearchResult fills it through setData each time a scan result
        // arrives.
        val adapter = SimpleBindingAdapter<ItemSpeakerWifiBinding, FoundWifiEntity>(
            ItemSpeakerWifiBinding::class.java,
            emptyList(),
            { bindTouchAlpha(it) },
            null,
            { itemBinding, item, _ -> bindSpeakerItem(itemBinding, item) }
        )
        binding.recyclerView.adapter = adapter

        // Converts 10 dp to pixels, e.g. 30 px at density 3.
        val itemMargin = (10f * appCtx.resources.displayMetrics.density).toInt()
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the first item gets no left offset, so the gap appears between items and
                // never before the first one.
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else itemMargin
            }
        })
        // Starts searching right away, because the list stays empty until the first scan result
        // arrives.
        setupSearchAnimation(true)

        binding.codi.onClickWithDebounce {
            findNavController()
                .navigate(SearchSpeakerWifiFragmentDirections.toSpeakerSetupGuidesFragment())
        }

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again if the view is rebuilt.
        findViewModel.wifiState.observe(viewLifecycleOwner) { onWifiStateChanged(it) }
        viewModel.speakerWifiLiveData.observe(viewLifecycleOwner) { onWifiScanResult(adapter, it) }
    }

    override fun initData() {
        SymphonyPermissions.request(this, listOf(SymphonyPermission.LocationFine)) {
            onPermissionResult(it)
        }
    }

    private fun onPermissionResult(result: PermissionResult) {
        // An empty denied list means every requested permission was granted, and only then does
        // scanning start.
        if (result.denied.isEmpty()) {
            viewModel.startScanWifi()
            return
        }
        val activity = requireActivity()
        val isPermanentlyDenied = SymphonyPermissions.isPermanentlyDenied(activity, result.denied)
        // If the permission is permanently denied, the system settings screen opens and this
        // screen stays. A plain denial leaves the screen instead.
        if (isPermanentlyDenied) {
            DynaToast.show("请手动授予精确定位权限")
            SymphonyPermissions.startSettingsActivity(activity, result.denied)
        } else {
            DynaToast.show("获取定位权限失败")
            findNavController().popBackStack()
        }
    }

    private fun bindSpeakerItem(binding: ItemSpeakerWifiBinding, entity: FoundWifiEntity) {
        // The title is fixed; only the ID text changes between items.
        binding.name.text = "CODI"
        // 去掉名称前缀，仅显示设备 ID
        val suffix = when {
            // 14 is the length of "Solnodex Codi-", so "Solnodex Codi-1234" shows "ID: 1234".
            entity.name.startsWith("Solnodex Codi-") -> entity.name.drop(14)
            // 19 is the length of "Solnodex Aeio/Codi-". Names matching neither prefix are shown
            // whole.
            entity.name.startsWith("Solnodex Aeio/Codi-") -> entity.name.drop(19)
            else -> entity.name
        }
        binding.wifiName.text = "ID: $suffix"
        binding.add.onClickWithDebounce {
            configureSpeaker(entity)
        }
    }

    private fun onWifiStateChanged(isWifiOn: Boolean) {
        // Only Wi-Fi turning off triggers navigation; Wi-Fi turning on does nothing here.
        if (isWifiOn.not()) {
            findNavController().navigate(SearchSpeakerWifiFragmentDirections.toNoWifiTipsFragment())
        }
    }

    private fun bindTouchAlpha(binding: ItemSpeakerWifiBinding) {
        binding.add.bindViewTouchAlpha(true)
    }

    private fun configureSpeaker(entity: FoundWifiEntity) {
        findNavController()
            .navigate(SearchSpeakerWifiFragmentDirections.toConnectSpeakerWifiFragment(entity))
    }

    private fun onWifiScanResult(
        adapter: SimpleBindingAdapter<ItemSpeakerWifiBinding, FoundWifiEntity>,
        result: List<FoundWifiEntity>
    ) {
        DynaLog.i("on wifi scan result $result")
        showSearchResult(result, adapter)
    }

    private fun setupSearchAnimation(isSearching: Boolean) {
        stopAnimator()
        if (isSearching) {
            // Counts to 105 but clamps the bar to 100, so values from 100 to 105 all show a full
            // bar, and the bar briefly stays full before each restart from 0.
            animator = ValueAnimator.ofInt(0, 105).setDuration(2000).also {
                it.addUpdateListener { a ->
                    binding.searchingProgress.progress =
                        (a.animatedValue as Int).coerceIn(0..100)
                }
                it.repeatMode = ValueAnimator.RESTART
                // Loops until stopAnimator cancels it.
                it.repeatCount = ValueAnimator.INFINITE
                it.start()
            }
        }
    }

    private fun showSearchResult(
        result: List<FoundWifiEntity>,
        adapter: SimpleBindingAdapter<ItemSpeakerWifiBinding, FoundWifiEntity>
    ) {
        val isEmpty = result.isEmpty()
        // The searching panel and the list are never visible together.
        binding.searching.isVisible = isEmpty
        binding.recyclerView.isVisible = isEmpty.not()
        adapter.setData(result)

        // dropLast(0) keeps every element, so this only checks for a non-empty result. With 1 or 2
        // items the list wraps its content; with 3 or more it fills the parent. The cast requires
        // the list's parent to be a FrameLayout.
        if (result.dropLast(0).isNotEmpty()) {
            binding.recyclerView.layoutParams = (binding.recyclerView.layoutParams as FrameLayout.LayoutParams).also {
                it.width = when (result.size) {
                    1, 2 -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }

        // With 0 or 1 result the container gets the rounded background. With 2 or more the id is
        // 0, which clears the background.
        val bgId = takeIf {
            result.size == 1 || result.isEmpty()
        }?.let { R.drawable.background_item_round3_without_press } ?: 0
        binding.contentContainer.setBackgroundResource(bgId)

        // Stops the animation once devices appear and starts it again if a later result is empty.
        setupSearchAnimation(isEmpty)
    }

    private fun stopAnimator() {
        // Setting the field to null after cancelling means the next start never has two animators
        // running.
        animator?.cancel()
        animator = null
    }

    override fun onDestroyView() {
        // Cancels the animation before the view goes away, so its update listener no longer writes
        // to the progress bar.
        stopAnimator()
        super.onDestroyView()
    }
}
