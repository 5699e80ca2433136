/*
 * Shows the control page for the currently selected speaker. It collects the speaker manager's
 * current-speaker flow, switches between the speaker page and an empty page, and for each new
 * speaker rebinds a set of observers to that speaker's controller. User actions on the volume seek
 * bar, the three preset slots and the setting rows either go out through the same controller or
 * open other activities. Volume writes use a request counter and a pending flag, so controller
 * volume updates don't fight the user's drag. Observers are bound to the view lifecycle owner, and
 * the binding is used only while the view exists.
 */
package com.solnodex.symphony.device

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import coil3.util.CoilUtils
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.common.base.BaseFragment
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onProgressChange
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentDeviceBinding
import com.solnodex.symphony.databinding.ItemPresetsBinding
import com.solnodex.symphony.device.playsource.PlaySourceSelectActivity
import com.solnodex.symphony.device.presets.PresetsManageActivity
import com.solnodex.symphony.device.setting.CodiSettingActivity
import com.solnodex.symphony.device.setting.SoundBalanceSettingActivity
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.helper.SpeakerPlayMusicHelper
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.navigationBarHeight
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class DeviceFragment : Hilt_DeviceFragment<FragmentDeviceBinding>() {
    private val viewModel by viewModels<DeviceViewModel>()

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Set by updateSpeaker on each emission. The settings and sound-balance handlers return
     * without acting while it is null.
     */
    private var currentSpeaker: Speaker? = null

    /**
     * Replaced on every speaker emission. Handlers read it at click time, so a press after the
     * speaker is cleared does nothing.
     */
    private var speakerController: SpeakerController? = null
    /**
     * Parent of every flow-to-LiveData conversion for the current controller, so one cancel stops
     * all of them. It starts as an idle job so the first cancel has something to act on.
     */
    private var controllerObserveJob: Job = Job()

    override fun initData() {

    }

    /**
     * The old job is cancelled before the null check, so clearing the speaker also stops the old
     * subscriptions. A new Job is created because a cancelled job cannot parent new work.
     */
    private fun onControllerChange(controller: SpeakerController?) {
        speakerController = controller
        controllerObserveJob.cancel()
        if (controller == null) return
        controllerObserveJob = Job()
        // A mute value of true shows the off icon. False, or any other value, shows the on icon.
        controller.muteStatus.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            binding.volumeStatus.setImageResourceDebounce(
                when (it) {
                    true -> R.drawable.ic_volume_off
                    else -> R.drawable.ic_volume_on
                }
            )
        }
        // Remote volume only moves the seek bar when no user request is pending. Otherwise a value
        // arriving mid-drag would snap the thumb back.
        controller.volume.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            DynaLog.e("volume change: $it, isRequestingVolume ${isRequestingVolume}")
            if (!isRequestingVolume) {
                updateVolumeValue(it)
            }
        }
        controller.presets.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            setupPresets(it)
        }
        controller.playSource.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            binding.sourceSetting.setDescText(it.desc)
        }
        // Maps 0, 1 and 2 to the three balance labels. Any other value clears the description to
        // an empty string.
        controller.soundBalance.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            binding.soundBalance.setDescText(
                when (it) {
                    0 -> "明亮"
                    1 -> "中性"
                    2 -> "低沉"
                    else -> ""
                }
            )
        }
        controller.speakerName.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            binding.titleBar.setTitle(it)
        }
        controller.speakerImageRes.asLiveData(controllerObserveJob).observe(viewLifecycleOwner) {
            binding.speakerImage.setImageResourceDebounce(it)
        }
    }

    private fun setupImmersionBar(binding: FragmentDeviceBinding) {
        // Sets dark status bar text and a transparent navigation bar with dark icons. initView
        // defers this call with post.
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            transparentNavigationBar()
            navigationBarDarkIcon(true)
        }.init()
        binding.bottomMinibar.composeView.setContent { App() }
    }

    override fun initView(binding: FragmentDeviceBinding) {
        // Each emission runs updateSpeaker before onControllerChange. The speaker and empty
        // containers are therefore already switched when the new observers start delivering
        // values.
        viewLifecycleScope.launch {
            speakerManager.currentSpeakerStateFlow.collect {
                DynaLog.d("speakerManager.getCurrentSpeakerLiveData() $it")
                updateSpeaker(it)
                onControllerChange(speakerManager.getSpeakerController(it))
            }
        }
        // Only forwards the change. The text updates on every change, while requests are sent only
        // for user moves.
        binding.volumeSeekBar.onProgressChange { progress, fromUser, isSeeking ->
            onVolumeProgressChange(progress, fromUser, isSeeking)
        }
        binding.titleBar.setLeftSlot1(
            IconElement.custom(ImageSource.custom(R.drawable.ic_device_back), {
            onBackButtonClick(it)
        })
        )
        binding.titleBar.setCenterSlot(
            TextElement(
                "我的Codi音箱",
                R.drawable.ic_speaker_title_arrow_right,
            ) {
                onSpeakerListClick(it)
            }
        )
        binding.emptyTitleBar.setLeftSlot1(IconElement.back())
        binding.moreSetting.onClickWithDebounce { onCodiSettingClick(it) }
        binding.sourceSetting.onClickWithDebounce { onPlaySourceClick(it) }
        binding.soundBalance.onClickWithDebounce { onSoundBalanceClick(it) }
        binding.presetsSetting.onClickWithDebounce { onPresetsManageClick(it) }
        binding.presetsSetting.bindViewTouchAlpha()
        binding.addNewSpeaker.onClickWithDebounce { onAddSpeakerClick(it) }
        binding.bottomMinibar.composeView.updateLayoutParams {
            // The height is the minibar dimension plus the navigation bar height, with at least
            // 20dp for the inset. For example, if the bar is 30px and 20dp is 60px on the device,
            // 60px is added.
            height = context!!.resources
                .getDimensionPixelOffset(R.dimen.bottom_minibar_height) + navigationBarHeight.coerceAtLeast(
                20.dpInt
            )
        }
        // The page ends above the minibar, so its last setting can be scrolled out from under it.
        binding.speakerContainer.updatePadding(bottom = binding.bottomMinibar.composeView.layoutParams.height)
        // Posted to the view's message queue, so the bar styling and compose content are applied
        // after the current setup pass.
        binding.bottomMinibar.composeView.post {
            setupImmersionBar(binding)
        }

    }

    override fun onDestroyView() {
        // Stops the controller flow collections together with the view. The observers themselves
        // are tied to viewLifecycleOwner.
        controllerObserveJob.cancel()
        super.onDestroyView()
    }

    /**
     * Starts the setup screen first and then releases the local player. This path is reached only
     * when the user confirms the dialog.
     */
    private fun releaseMusicAndAddSpeaker() {
        openAddSpeaker()
        MusicPlayManager.releaseMusicPlayer()
    }

    private fun openAddSpeaker() {
        startActivity(Intent(activity, SpeakerSetupActivity::class.java))
    }

    private fun handleAddNewSpeakerClick() {
        // While local music is playing or preparing, the user must confirm first, because
        // confirming releases the player. Otherwise setup opens directly.
        if (MusicPlayManager.isPlayingOrPrepare()) {
            DynaDialogHelper.createConfirmDialog(
                title = "连接音箱",
                content = "连接音箱会暂停播放当前内容，是否确定添加？",
                onConfirm = { releaseMusicAndAddSpeaker() }
            ).show(childFragmentManager, "device_check_stop_music")
            return
        }
        openAddSpeaker()
    }

    private fun onAddSpeakerClick(v: View) {
        handleAddNewSpeakerClick()
    }

    private fun onSoundBalanceClick(v: View) {
        // Returns silently if the fragment is detached or no speaker is selected.
        SoundBalanceSettingActivity.start(context ?: return, currentSpeaker?.uuid ?: return)
    }

    private fun onPresetsManageClick(v: View) {
        startActivity(Intent(activity, PresetsManageActivity::class.java))
    }

    /**
     * Empty slots ignore clicks. For the three content sources, a helper is called with the
     * preset's tag data and the slot is played in its callback. Any other source, or missing tag
     * data, plays the slot index directly.
     */
    private fun onPresetClick(v: View, hasData: Boolean, preset: SpeakerPreset?, index: Int) {
        if (!hasData) return
        val source = preset?.goerdynaListPlay?.gdTag?.let {
            GoerdynaContentSource.getGoerdynaContentSource(it)
        }
        // Checked before launching, so no coroutine starts without a controller. The captured
        // controller is used even if the current one changes while a helper runs.
        val controller = speakerController ?: return
        viewLifecycleScope.launch {
            val ids = preset?.goerdynaListPlay?.gdTag?.echoIds
            val contentType = preset?.goerdynaListPlay?.gdTag?.contentType
            val title = preset?.goerdynaListPlay?.gdTag?.groupTitle ?: ""
            // Classification needs both non-empty ids and a content type. A classification preset
            // with ids "" therefore falls through to the direct play branch.
            if (source == GoerdynaContentSource.CLASSIFICATION
                && !ids.isNullOrEmpty()
                && contentType != null
            ) {
                SpeakerPlayMusicHelper.playEchoIds(
                    controller = controller,
                    echoIdsStr = ids,
                    contentType = contentType,
                    groupTitle = title,
                ) {
                    handleSpeakerPlayTargetPreset(controller, index)
                }
            } else if (source == GoerdynaContentSource.PLAY_RECORDS && contentType != null) {
                PlayMusicHelper.playPlayRecords(contentType) {
                    handleSpeakerPlayTargetPreset(controller, index)
                }
            } else if (source == GoerdynaContentSource.COLLECTION && contentType != null) {
                PlayMusicHelper.playCollections(contentType) {
                    handleSpeakerPlayTargetPreset(controller, index)
                }
            } else {
                handleSpeakerPlayTargetPreset(controller, index)
            }
        }
    }

    /**
     * A release (not seeking) always sends the value, while sends during a drag are throttled.
     * Changes with fromUser false send nothing.
     */
    private fun onVolumeProgressChange(progress: Int, fromUser: Boolean, isSeeking: Boolean) {
        binding.volumeValue.text = progress.toString()
        DynaLog.d("onProgressChange  progress $progress, fromUser $fromUser, isSeeking $isSeeking")
        if (fromUser) {
            if (!isSeeking) {
                handleChangeVolume(progress)
            } else {
                if (canExecChangeVolume()) {
                    handleChangeVolume(progress)
                }
            }
        }
    }

    /**
     * True from the moment a request starts until its latest result stops showing loading or its
     * job ends. While true, controller volume emissions are not applied.
     */
    var isRequestingVolume = false
    /**
     * Incremented per request, and a request's results count only while its number is still the
     * latest. For example, a drag sends request 1 and the release sends 2: job 1 is cancelled and
     * its late results are ignored.
     */
    var latestVolumeRequestIndex = 0
    private var changeVolumeJob: Job? = null
    private fun handleChangeVolume(progress: Int) {
        DynaLog.e("change volume: $progress")
        isRequestingVolume = true
        val currentRequestIndex = ++latestVolumeRequestIndex
        // Only one volume coroutine runs at a time, because the previous one is cancelled before
        // launching.
        changeVolumeJob?.cancel()
        changeVolumeJob = viewLifecycleScope.launch {
            // Without a controller the coroutine ends at once, and the completion handler clears
            // the flag.
            val controller = speakerController ?: return@launch
            controller.setVolume(progress)?.collect {
                // Results of superseded volume requests are ignored
                if (currentRequestIndex != latestVolumeRequestIndex) {
                    return@collect
                }
                // A non-loading result ends the pending state, so remote updates are shown again.
                if (!it.showLoading()) {
                    isRequestingVolume = false
                }
                // Success shows the requested value. Failure reverts to the controller's last
                // known volume, if there is one.
                if (it.isSuccess) {
                    DynaLog.e("after request set volume value = $progress")
                    updateVolumeValue(progress)
                } else if (it.isFailure) {
                    speakerController?.volume?.value?.let {
                        updateVolumeValue(it)
                    }
                }
            }
        }.also { job ->
            job.invokeOnCompletion {
                // Whatever way the latest request ends, volume updates are shown again.
                if (currentRequestIndex == latestVolumeRequestIndex) {
                    isRequestingVolume = false
                }
            }
        }
    }

    private var lastExecTimestamp = 0L

    // Throttles volume requests while the seek bar is being dragged
    private fun canExecChangeVolume(): Boolean {
        // Example: the last send was at 1000ms. A change at 1150ms is skipped (150 is not over
        // 200) and keeps the old stamp. One at 1201ms passes and moves the stamp to 1201. The
        // stamp starts at 0, so the first drag change passes.
        val result = System.currentTimeMillis() - lastExecTimestamp > 200
        if (result) {
            lastExecTimestamp = System.currentTimeMillis()
        }
        return result
    }

    private fun onSpeakerListClick(v: View) {
        SpeakerSetupActivity.startToSpeakerList(context ?: return)
    }

    /**
     * Fills slots 0 to 2 from the list by position. A shorter list leaves later slots empty, and
     * extra entries are ignored. mapIndexed sets up every slot before any runs, and the container
     * is hidden only when no slot has data.
     */
    private fun setupPresets(presets: List<SpeakerPreset?>) {
        val result = listOf(
            binding.preset0,
            binding.preset1,
            binding.preset2
        ).mapIndexed { index, item ->
            val preset = presets.getOrNull(index)
            setupPreset(item, index, preset)
            preset?.hasData() == true
        }.any { it }
        binding.presetsContainer.isVisible = result
    }

    /**
     * Called again on every presets emission, so visibility and enabled state are reset on both
     * the data and no-data paths.
     */
    private fun setupPreset(item: ItemPresetsBinding, index: Int, preset: SpeakerPreset?) {
        val hasData = preset?.hasData() == true
        item.root.isEnabled = hasData
        item.hasDataGroup.isVisible = hasData
        item.noDataGroup.isVisible = !hasData
        val source = preset?.showSource
        val hasSource = (hasData && !source.isNullOrEmpty())
        item.sourceText.isVisible = hasSource
        if (hasSource) {
            item.sourceText.text = source
        }
        if (!hasData) {
            // Slots are labelled from 1, so index 0 shows 1.
            item.indexNoData.text = (index + 1).toString()
        } else {
            item.index.text = (index + 1).toString()
            item.name.text = preset?.showTitle
            // A missing type falls back to GOERDYNA for choosing the placeholder.
            val type = preset?.type ?: SpeakerPreset.Type.GOERDYNA
            val placeHolder = type.defaultPlaceHolder
            // Cancels any pending image request on the view before a new load or local drawable,
            // so an older load cannot overwrite it.
            CoilUtils.dispose(item.cover)
            val cover = preset?.goerdynaShowCover
            if (!cover.isNullOrEmpty()) {
                item.cover.load(cover) {
                    placeholder(placeHolder)
                    error(placeHolder)
                }
            } else {
                item.cover.setImageDrawable(
                    resources.getDrawable(placeHolder, null)
                )
            }
        }
        // The listener is replaced on each rebind and captures this call's preset and hasData, so
        // a click always uses the latest bound data.
        item.root.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
            onPresetClick(it, hasData, preset, index)
        }
    }

    /**
     * Suspends the caller until the play flow completes. The emitted values are not used.
     */
    private suspend fun handleSpeakerPlayTargetPreset(controller: SpeakerController, index: Int) {
        controller.playPreset(index).collect {
        }
    }

    private fun onPlaySourceClick(v: View) {
        startActivity(Intent(activity, PlaySourceSelectActivity::class.java))
    }

    private fun onCodiSettingClick(v: View) {
        // The context is resolved first, so this throws when detached. A missing speaker returns
        // without opening the screen.
        CodiSettingActivity.start(requireContext(), currentSpeaker?.uuid ?: return)
    }

    /**
     * Null shows the empty container and hides the speaker page. A speaker does the reverse.
     */
    fun updateSpeaker(speaker: Speaker?) {
        currentSpeaker = speaker
        val showSpeaker = speaker != null
        binding.speakerContainer.isVisible = showSpeaker
        binding.emptyContainer.isVisible = !showSpeaker
    }

    /**
     * Used for remote updates and request results. Writes the thumb position and the number
     * together.
     */
    fun updateVolumeValue(it: Int) {
        binding.volumeSeekBar.progress = it
        binding.volumeValue.text = it.toString()
    }

    private fun onBackButtonClick(v: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    companion object {
        /**
         * Each access builds a new fragment, and nothing is cached.
         */
        val instance: DeviceFragment
            get() = DeviceFragment()
    }
}
