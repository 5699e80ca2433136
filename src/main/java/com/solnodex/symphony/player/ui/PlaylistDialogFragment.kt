/*
 * Shows the current play queue in a bottom sheet sized to nearly the full screen height, with a
 * RecyclerView driven by MusicPlayManager's playlist flow. Three flows, collected in the view
 * lifecycle scope, keep the rows, the playing highlight and the collection state up to date.
 * Tapping a row asks MusicPlayManager to play that item within the current playlist. Scrolling to
 * the footer calls MusicPlayManager.loadMore, and the next playlist emission then closes the
 * footer, either as finished or as having no more data. When isReleasePreviewAudio is set, paging,
 * the side padding and the footer are all switched off.
 */
package com.solnodex.symphony.player.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.common.base.BaseBottomSheetDialogFragment
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.databinding.DialogPlaylistBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.player.adapter.PlayListAdapter
import com.solnodex.symphony.widget.CommonClassicsFooter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.navigationBarHeight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import splitties.fragmentargs.arg
import com.scwang.smart.refresh.layout.api.RefreshLayout

class PlaylistDialogFragment : BaseBottomSheetDialogFragment<DialogPlaylistBinding>() {
    companion object {
        /**
         * Sets the flag through the arg delegate, so it is held in the fragment's arguments
         * instead of a plain field.
         */
        fun getInstance(isReleasePreviewAudio: Boolean): PlaylistDialogFragment {
            return PlaylistDialogFragment().apply { this.isReleasePreviewAudio = isReleasePreviewAudio }
        }

        /**
         * Only requests the next page; the footer is closed later, when playListShareFlow emits,
         * not here.
         */
        private fun loadMoreRequested(refreshLayout: RefreshLayout) {
            MusicPlayManager.loadMore()
        }

        /**
         * The item is picked by its content type and echo id, not by the row position.
         */
        private fun playTargetEcho(position: Int, bean: EpisodesBean) {
            MusicPlayManager.playTargetEchoInCurrentPlaylist(bean.contentType, bean.echoId)
        }
    }

    private var isReleasePreviewAudio: Boolean by arg()


    override fun initView(binding: DialogPlaylistBinding) {
        val layoutParams = binding.root.layoutParams as ViewGroup.LayoutParams

        // For example, an 800dp-tall screen gives a sheet 694dp tall.
        layoutParams.height = (ScreenUtils.screenHeight - 106.dpInt)
        binding.root.layoutParams = layoutParams
        if (!isReleasePreviewAudio) {
            binding.refreshLayout.setPaddingRelative(20.dpInt, binding.refreshLayout.paddingTop, 20.dpInt, binding.refreshLayout.paddingBottom)
        }

        val adapter = PlayListAdapter(viewLifecycleScope, isReleasePreviewAudio, ::playTargetEcho)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(null)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The result is 0 when there are no children and -1 when the first visible child
                // is not adapter item 0. Otherwise it is that child's top, so a first row scrolled
                // 12px up gives -12.
                val scrollY = if (null == recyclerView.getChildAt(0)) 0 else if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 0) -1 else recyclerView.getChildAt(0).top

                // Nested scrolling only while the list is not scrolled past its first item's top
                binding.refreshLayout.isNestedScrollingEnabled = scrollY >= 0
            }
        })


        MusicPlayManager.playListShareFlow.onEach {
            // Adapter and footer updates must run on the main thread, whatever thread the flow
            // emits on.
            withContext(Dispatchers.Main) {
                adapter.submitList(it.items.toUnmodifiableList())
                binding.refreshLayout.apply {
                    // In preview mode load-more is disabled, so the footer state is left
                    // untouched.
                    if (!isReleasePreviewAudio) {
                        if (it.hasMoreData) {
                            finishLoadMore()
                        } else {
                            finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }.launchIn(viewLifecycleScope)

        PlayMusicHelper.currentPlayingEchoInfoFlow.onEach {
            adapter.onPlayingEchoChanged(it)
        }.launchIn(viewLifecycleScope)

        CollectionsHelper.dataUpdateFlow.onEach {
            adapter.notifyEchoIdChanged(it)
        }.launchIn(viewLifecycleScope)

        // Pull-to-refresh is off; the layout serves only for loading more at the bottom.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener(::loadMoreRequested)
        if (isReleasePreviewAudio) {
            binding.refreshLayout.setEnableLoadMore(false)
            binding.refreshLayout.setEnableAutoLoadMore(false)
            binding.refreshLayout.setEnableOverScrollDrag(false)
        } else {
            binding.refreshLayout.setEnableLoadMore(true)
            // With no context attached, initView returns here and the navigation bar colour below
            // is never set.
            binding.refreshLayout.setRefreshFooter(CommonClassicsFooter(context ?: return))
        }

        // Makes the navigation bar white while the sheet is shown.
        ImmersionBar.with(this).navigationBarColor(R.color.white).init()
    }

    override fun setupWithBottomSheetBehavior(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // State changes are only logged; they do not alter the sheet.
                DynaLog.d("bottomSheetStateChange-> $newState")
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // Adds the navigation bar height so that a full 578dp of the sheet stays visible above the
        // navigation bar when peeking.
        bottomSheetBehavior.peekHeight = 578.dpInt + navigationBarHeight


    }

}
