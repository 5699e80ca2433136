/*
 * Shows the current playback item in a compact bar with a cover, title, subtitle, play/pause
 * button and next button. initData observes MusicPlayManager.currentPlayLiveData and passes each
 * item to bindCurrentMusic, which redraws only when the item differs from curMusic. The subtitle
 * is looked up off the main thread through EchoInfoHelper. updateSubtitleJob keeps the running
 * lookup so that a newer item cancels an older one. initView leaves both buttons disabled until a
 * non-null item arrives, and clicks send a tracking event before delegating to MusicPlayManager.
 */
package com.solnodex.symphony.player.minibar

import android.text.TextUtils
import android.view.View
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.common.R as CommonR
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.databinding.FragmentMiniPlayerBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.PlayerContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.resources.color

@Deprecated("使用 compose 组件 MiniBar 实现")
class MiniPlayerFragment : BaseViewBindingFragment<FragmentMiniPlayerBinding>() {

    /**
     * Last item bound; initData resets it to null, and a null value also gates registering the
     * play-status observer in bindCurrentMusic.
     */
    private var curMusic: EpisodesBean? = null
    /**
     * Running subtitle lookup, cancelled before each new one starts so a superseded result is not
     * written.
     */
    private var updateSubtitleJob: Job? = null

    private fun onPlayPauseClicked(v: View) {
        // Runs on every tap regardless of the toggle below; its callback only refreshes the cached
        // notification-permission state.
        SymphonyPermissions.request(this, listOf(SymphonyPermission.Notifications)) { result ->
            // 更新权限缓存和状态
            AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
        }
        // The event reflects the state before toggling: if it is playing now, this tap pauses.
        if (MusicPlayManager.isPlaying) {
            AppTrackEvent.PlayerPauseClicked(PlayerContainer.MINI_PLAYER).track()
        } else {
            AppTrackEvent.PlayerPlayClicked(PlayerContainer.MINI_PLAYER).track()
        }
        MusicPlayManager.toggleMusic()
    }

    private fun onNextClicked(v: View) {
        AppTrackEvent.PlayerNextClicked(PlayerContainer.MINI_PLAYER).track()
        MusicPlayManager.playNext()
    }

    private fun bindCurrentMusic(musicBean: EpisodesBean?) {
        if (curMusic == null) {
            MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.observe(
                viewLifecycleOwner
            ) {
                // A null playStatus is treated as Paused; setStatus receives the pause and play
                // icons for the two states.
                binding.play.setStatus(
                    it.playStatus ?: MusicPlayerStatusManager.PlayStatus.Paused,
                    R.drawable.ic_pause_mini,
                    R.drawable.ic_play_mini
                )
            }
        }
        // An equal item delivered again leaves the UI untouched. If the first item after initData
        // is null, this is false, so the buttons keep initView's disabled state.
        if (curMusic != musicBean) {
            curMusic = musicBean
            viewLifecycleScope.launch {
                binding.cover.loadCover(musicBean?.pic)
            }
            // TextUtils.equals compares text content and accepts nulls; the title is restyled only
            // when its text changes.
            if (!TextUtils.equals(binding.title.text, musicBean?.name)) {
                binding.title.text = musicBean?.name
                binding.title.setTextColor(binding.title.color(R.color.main_black))
                binding.title.setTextSize(17f)
            }
            updateSubtitleText(musicBean?.contentType, musicBean?.echoId)
            // For a null item this overrides the title set above with the placeholder text and
            // smaller grey style, hides the subtitle and disables both buttons.
            if (musicBean == null) {
                binding.title.setText(R.string.minibar_no_content)
                binding.title.setTextColor(binding.title.color(CommonR.color.design_color_a9))
                binding.title.setTextSize(16f)
                binding.source.visibility = View.GONE
                binding.next.isEnabled = false
                binding.play.isEnabled = false
            } else {
                binding.source.visibility = View.VISIBLE
                binding.next.isEnabled = true
                binding.play.isEnabled = true
            }
        }
    }

    private fun updateSubtitleText(contentType: Int?, echoId: Long?) {
        updateSubtitleJob?.cancel()
        // Without a type or id, the default label is shown with no lookup; the previous job was
        // cancelled just above.
        if (contentType == null || echoId == null) {
            binding.source.text = "UNHEARD 精选"
            return
        }
        // Lookup runs on IO, inside the view lifecycle scope.
        updateSubtitleJob = viewLifecycleScope.launch(Dispatchers.IO) {
            val trackInfo = EchoInfoHelper.getEchoTrackInfo(
                echoType = contentType,
                echoId = echoId
            )
            // Type 10 uses the artist, and 11 or 12 use the album name. Any other type, or an
            // empty result, falls back to the default label.
            val subtitle = when (trackInfo.contentType) {
                10 -> {
                    trackInfo.artist
                }
                11 -> {
                    trackInfo.albumName
                }
                12 -> {
                    trackInfo.albumName
                }
                else -> {
                    null
                }
            }.takeIf { !it.isNullOrEmpty() } ?: "UNHEARD 精选"

            // Switches back to the main thread before touching the view.
            withContext(Dispatchers.Main.immediate) {
                binding.source.text = subtitle
            }
        }
    }

    override fun initData() {
        curMusic = null
        MusicPlayManager.currentPlayLiveData.observe(viewLifecycleOwner) {
            bindCurrentMusic(it)
        }
    }

    override fun initView(binding: FragmentMiniPlayerBinding) {
        binding.play.onClickWithDebounce {
            onPlayPauseClicked(it)
        }
        binding.play.bindViewTouchAlpha()
        // Both buttons start disabled and are enabled only once bindCurrentMusic binds a non-null
        // item.
        binding.play.setEnabled(false)
        binding.next.isEnabled = false
        // Next uses the LOCAL_PLAY debounce type, while play uses the default one.
        binding.next.onClickWithDebounce(ClickDebounceType.LOCAL_PLAY) {
            onNextClicked(it)
        }
        binding.next.bindViewTouchAlpha()
        binding.cover.emptyHolder = R.drawable.ic_dyna_placeholder_small
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested 100 ms after resume through the title view's message queue.
        binding.title.postDelayed({
            binding.title.requestFocus()
        }, 100)
    }
}
