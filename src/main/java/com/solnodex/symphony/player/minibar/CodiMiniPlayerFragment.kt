/*
 * Shows the current speaker's track in a compact bar and drives play/pause and next for it.
 * initData reads the speaker controller once and wires two debounced buttons. Each button logs a
 * tracking event, then launches the controller's command flow in the view lifecycle scope. It also
 * collects playMetadata, filtered by isSameMetadata, to redraw the title, cover, button states and
 * subtitle. When no controller is current, the commands and the metadata collection are skipped,
 * but tracking still runs.
 */
package com.solnodex.symphony.player.minibar

import androidx.core.view.isVisible
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.databinding.FragmentCodiMiniPlayerBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import splitties.resources.color

@AndroidEntryPoint
@Deprecated("使用 compose 组件 MiniBar 实现")
class CodiMiniPlayerFragment : Hilt_CodiMiniPlayerFragment<FragmentCodiMiniPlayerBinding>() {

  @Inject lateinit var speakerManager: SpeakerManager

  override fun initView(binding: FragmentCodiMiniPlayerBinding) {
    binding.coverView.emptyHolder = R.drawable.ic_dyna_placeholder_small
  }

  override fun initData() {
    // Read once, so a controller that becomes current later is not seen by these handlers or the
    // collector.
    val controller = speakerManager.currentSpeakerController

    binding.playButton.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
      // 请求通知权限
      SymphonyPermissions.request(this, listOf(SymphonyPermission.Notifications)) {
        AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
      }
      // The event is chosen from the status before the toggle: while playing is true, a tap is
      // logged as a pause.
      if (controller?.playingStatus?.value == true) {
        AppTrackEvent.PlayerPauseClicked(playerContainer = PlayerContainer.MINI_PLAYER).track()
      } else {
        AppTrackEvent.PlayerPlayClicked(playerContainer = PlayerContainer.MINI_PLAYER).track()
      }
      // collect() with no action drains the returned flow so the command actually runs, off the
      // click handler.
      viewLifecycleScope.launch { controller?.togglePlay()?.collect() }
    }
    binding.playButton.bindViewTouchAlpha()
    binding.nextButton.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
      AppTrackEvent.PlayerNextClicked(PlayerContainer.MINI_PLAYER).track()
      viewLifecycleScope.launch { controller?.playNext()?.collect() }
    }
    binding.nextButton.bindViewTouchAlpha()
    // Emissions equal in the fields isSameMetadata checks are dropped. collectLatest cancels work
    // on an older value when a newer one arrives.
    viewLifecycleScope.launch {
      controller
          ?.playMetadata
          ?.distinctUntilChanged(::isSameMetadata)
          ?.collectLatest { metadata ->
            DynaLog.d("mini player metadata update: $metadata")
            val title = metadata.musicTitle.orEmpty()
            // An empty title with STOPPED or LOADING shows a grey 16f placeholder. Any other state
            // shows the title itself in black at 17f, even when it is empty (for example, PLAYING
            // with a null title).
            if (metadata.state == SpeakerMediaState.STOPPED && title.isEmpty()) {
              binding.titleText.setText(R.string.minibar_no_content)
              binding.titleText.setTextColor(
                  binding.titleText.context.color(com.solnodex.symphony.common.R.color.design_color_a9)
              )
              binding.titleText.textSize = 16f
            } else if (metadata.state == SpeakerMediaState.LOADING && title.isEmpty()) {
              binding.titleText.setText(R.string.minibar_loading)
              binding.titleText.setTextColor(
                  binding.titleText.context.color(com.solnodex.symphony.common.R.color.design_color_a9)
              )
              binding.titleText.textSize = 16f
            } else {
              binding.titleText.text = title
              binding.titleText.setTextColor(
                  binding.titleText.context.color(R.color.main_black)
              )
              binding.titleText.textSize = 17f
            }
            // Launched in the lifecycle scope, not as a child of this block, so a newer metadata
            // value does not cancel a cover load already started; a null image is passed as an
            // empty string.
            viewLifecycleScope.launch { binding.coverView.loadCover(metadata.image.orEmpty()) }
            val availableControls = metadata.availableControls
            val canPlay = ControlsButton.canPlay(availableControls)
            ControlsButton.isLoading(availableControls)
            val canPause = ControlsButton.canPause(availableControls)
            val canStop = ControlsButton.canStop(availableControls) // show pause
            DynaLog.e("play button status : canPlay: $canPlay, canPause: $canPause, canStop: $canStop, allButtons: $availableControls")
            // With none of play, pause or stop available, the button is disabled and shows the
            // play icon. Otherwise play wins over pause, and stop alone shows the pause icon.
            if (!canPlay && !canPause && !canStop) {
              binding.playButton.isEnabled = false
              binding.playButton.setImageResourceDebounce(R.drawable.ic_play_mini)
            } else {
              binding.playButton.isEnabled = true
              binding.playButton.setImageResourceDebounce(
                  if (canPlay) R.drawable.ic_play_mini
                  else if (canPause) R.drawable.ic_pause_mini
                  else R.drawable.ic_pause_mini
              )
            }
            val canNext = ControlsButton.canNext(availableControls)
            binding.nextButton.isEnabled = canNext

            // Content type 10 takes the artist, 11 and 12 take the album name, and any other type
            // or missing echo info gives null; an empty result falls back to the fixed label.
            val echoInfo = metadata.parseGoerdynaTrackEchoInfo()
            val subtitle =
                echoInfo?.let {
                    EchoInfoHelper.getEchoTrackInfo(it.contentType, it.echoId).run {
                      when (contentType) {
                        10 -> artist
                        11 -> albumName
                        12 -> albumName
                        else -> null
                      }
                    }
                }.orEmpty().ifEmpty { "UNHEARD 精选" }

            binding.sourceText.apply {
              // Visibility follows the source name, while the text comes from the echo-based
              // subtitle.
              isVisible = !metadata.sourceType.sourceName.isNullOrEmpty()
            }
            binding.sourceText.text = subtitle
          }
    }
  }

  override fun onResume() {
    super.onResume()
    // Focus is requested 100 ms after each resume, once the view has been laid out again.
    binding.titleText.postDelayed({ binding.titleText.requestFocus() }, 100)
  }

  /**
   * Only these six fields count; a change confined to other fields is dropped and does not redraw
   * the bar or the subtitle.
   */
  private fun isSameMetadata(
      old: SpeakerPlayingMetadata,
      new: SpeakerPlayingMetadata
  ): Boolean =
      old.musicTitle == new.musicTitle &&
          old.artist == new.artist &&
          old.state == new.state &&
          old.image == new.image &&
          old.sourceType == new.sourceType &&
          old.availableControls == new.availableControls
}
