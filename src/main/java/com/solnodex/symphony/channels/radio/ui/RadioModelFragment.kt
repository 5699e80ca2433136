/*
 * Shows a radio album card: it loads the card detail through the fragment's view model, fills the
 * title and subtitle, and switches between a greeting view and a playing cover view. Playback
 * state comes from one of two sources. With a selected speaker, it comes from that speaker
 * controller's metadata flow. With no speaker, it comes from the local MusicPlayManager live data.
 * Both sources feed setupRadioImage, which skips repeated states, cross-fades the layouts and
 * loads the cover into both cover views. Each speaker change first tears down the previous source,
 * so only one source drives the cover at a time.
 */
package com.solnodex.symphony.channels.radio.ui

import androidx.lifecycle.ViewModelProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.symphony.R
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.channels.radio.vm.RadioViewModel
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentRadioBinding
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.hjq.permissions.XXPermissions
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.Random
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

/**
 * RadioAlbum详情页
 */
@AndroidEntryPoint
class RadioModelFragment : Hilt_RadioModelFragment<FragmentRadioBinding>() {

    // Scoped to this fragment, so each card keeps its own data
    private val viewModel: RadioViewModel
        get() = ViewModelProvider(this)[RadioViewModel::class.java]
    /**
     * Holds the collector of the current speaker's metadata; it is cancelled and replaced on every
     * speaker change.
     */
    private var speakerMetadataCollectJob: Job? = null
    /**
     * The last (isPlaying, url) pair that was applied; it is null until the first call, so the
     * first call is never skipped.
     */
    private var lastSetupRadioImageInfo: Pair<Boolean, String?>? = null
    /**
     * Starts at -1, which HOUR_OF_DAY (0..23) never equals, so the first configGreetings call
     * always picks new text.
     */
    private var lastConfigGreetingsHour = -1
    private var lastConfigGreetingsContent = ""

    /**
     * Read at access time, so it is null whenever the local player has no current episode.
     */
    private val curMusicBean: EpisodesBean?
        get() = MusicPlayManager.currentPlayLiveData.value


    @Inject
    lateinit var speakerManager: SpeakerManager

    override fun initData() {
        // The view model belongs to this fragment, so data already loaded survives
        // recreation and is not fetched again.
        if (viewModel.audioStationLiveData.value == null) {
            // Fetches only when nothing is loaded yet, which avoids a second request after the
            // fragment is recreated.
            viewModel.getData(modelData.cardId)
        }

        lifecycleScope.launch {
            // Collection runs only while the fragment is resumed and restarts on each resume, so
            // the observers are rebuilt for whichever speaker is current at that moment.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                speakerManager.currentSpeakerStateFlow.collect {
                    setupPlayStatusObserver(it)
                }
            }
        }

    }

    override fun initView(binding: FragmentRadioBinding) {
        binding.lifecycleOwner = viewLifecycleOwner

        val color = ResourcesCompat.getColor(resources, R.color.v2_c12, null)
        binding.rightCoverView.setColorFilter(color)
        configGreetings()
        binding.timeText.setText(R.string.app_description)

        viewModel.audioStationLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is NetworkResult.Success -> {
                    val cardDetail = it.data as CardDetail
                    // The cast and the non-null assertion mean that a success result without
                    // items, or whose first item is another type, throws here.
                    val items = cardDetail.items!!
                    val titleNames = items[0] as RadioAlbumInfoModelModel
                    // A "zh_CN" entry goes to the subtitle and every other language goes to the
                    // title, so with several non-Chinese entries the last one wins.
                    for (i in titleNames.names) {
                        if (i.lang == "zh_CN") {
                            binding.subtitle = i.value
                        } else {
                            binding.title = i.value
                        }
                    }

                    // With no speaker controller the image follows local playback; otherwise the
                    // speaker metadata collector owns it.
                    if (speakerManager.currentSpeakerController == null) {
                        setupRadioImageFromLocal(curMusicBean?.pic)
                    }

                }
                else -> {}
            }
        }

        binding.setOnClickToggle {
            play()
        }

        viewModel.showFwUpdateFlow.onEach {
            withContext(Dispatchers.Main) {
                // Skips the dialog when the fragment is no longer attached to an activity.
                FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(activity?: return@withContext, childFragmentManager, it)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Picks greeting texts by hour, for example 14 falls in 12..17 and uses greeting_text_4 and
     * greeting_title_4. A repeat call in the same hour only restores the cached title and leaves
     * durationText unchanged.
     */
    private fun configGreetings() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (lastConfigGreetingsHour == hour) {
            binding.timeText.text = lastConfigGreetingsContent
            return
        }

        lastConfigGreetingsHour = hour
        val random = Random()
        val durationTextStrings = when (hour) {
            in 0..5 -> resources.getStringArray(R.array.greeting_text_1)
            in 6..9 -> resources.getStringArray(R.array.greeting_text_2)
            in 10..11 -> resources.getStringArray(R.array.greeting_text_3)
            in 12..17 -> resources.getStringArray(R.array.greeting_text_4)
            in 18..23 -> resources.getStringArray(R.array.greeting_text_5)
            else -> arrayOf("早上好")
        }
        // Each resource array must be non-empty, because nextInt(0) throws.
        binding.durationText.text = durationTextStrings[random.nextInt(durationTextStrings.size)]
        val timeTextStrings = when (hour) {
            in 0..5 -> resources.getStringArray(R.array.greeting_title_1)
            in 6..9 -> resources.getStringArray(R.array.greeting_title_2)
            in 10..11 -> resources.getStringArray(R.array.greeting_title_3)
            in 12..17 -> resources.getStringArray(R.array.greeting_title_4)
            in 18..23 -> resources.getStringArray(R.array.greeting_title_5)
            else -> arrayOf("告别Monday Blue\n迎接一周新的挑战")
        }
        lastConfigGreetingsContent = timeTextStrings[random.nextInt(timeTextStrings.size)]
        binding.timeText.text = lastConfigGreetingsContent
    }

    private fun setupPlayStatusObserver(speaker: Speaker?) {
        // Removes the earlier local observers and the speaker job first, so switching between
        // speaker and local playback never leaves both paths updating the cover.
        MusicPlayManager.currentPlayLiveData.removeObservers(this)
        MusicPlayManager.musicPlayerBean?.musicPlayerStatusLiveData?.removeObservers(this)
        speakerMetadataCollectJob?.cancel()

        if (speaker != null) {
            val speakerController = speakerManager.getSpeakerController(speaker)
            speakerMetadataCollectJob = viewLifecycleOwner.lifecycleScope.launch {
                // If the controller or its flow is null, nothing is collected and the image keeps
                // its last state.
                speakerController?.playMetadata?.apply {
                    filter { state ->
                        !(state.state == SpeakerMediaState.LOADING && state.image.isNullOrEmpty())
                    }.distinctUntilChanged { old, new ->
                        areMetadataEquivalent(old, new)
                    }.collect { state ->
                        Timber.d("playMetadata update: $state")
                        // Counts as playing only for a DynaRadio source that is playing or loading
                        // and carries radio content.
                        setupRadioImage(
                            (state.sourceType == SourceType.DynaRadio && (state.state == SpeakerMediaState.PLAYING || state.state == SpeakerMediaState.LOADING) && state.isRadioContent),
                            state.image
                        )
                    }
                }
            }
        } else {
            // Puts the view into the not-playing state at once when no local episode exists.
            if (MusicPlayManager.currentPlayLiveData.value == null) {
                setupRadioImageFromLocal(null)
            }

            MusicPlayManager.currentPlayLiveData.observe(this) {
                setupRadioImageFromLocal(it.pic)
            }

            MusicPlayManager
                .musicPlayerBean
                ?.musicPlayerStatusLiveData
                ?.observe(this) {
                    // The status live data carries no episode, so the current one is read again to
                    // get its cover.
                    val curMusicBean = curMusicBean
                    setupRadioImageFromLocal(curMusicBean?.pic)
                }
        }
    }

    /**
     * Compares only the values that setupRadioImage depends on, so a change from PLAYING to
     * LOADING with the same image counts as equal and does not redraw.
     */
    private fun areMetadataEquivalent(
        old: SpeakerPlayingMetadata,
        new: SpeakerPlayingMetadata
    ): Boolean {
        return old.image == new.image &&
                (old.sourceType == SourceType.DynaRadio) == (new.sourceType == SourceType.DynaRadio) &&
                old.isRadioContent == new.isRadioContent &&
                (old.state == SpeakerMediaState.PLAYING || old.state == SpeakerMediaState.LOADING) == (new.state == SpeakerMediaState.PLAYING || new.state == SpeakerMediaState.LOADING)
    }

    private fun setupRadioImageFromLocal(url: String?) {
        // Playing requires radio playback, a current episode, an album contentType in the listed
        // set and a play status other than Paused.
        val isPlaying = MusicPlayManager.isPlayingRadio()
                && MusicPlayManager.currentPlayLiveData.value != null
                && (listOf(23, 41, 42).contains(MusicPlayManager.getAlbum()?.contentType)  && MusicPlayManager.musicPlayerBean?.musicPlayerStatusLiveData?.value?.playStatus != MusicPlayerStatusManager.PlayStatus.Paused)
        setupRadioImage(
            isPlaying,
            url
        )
    }

    private fun setupRadioImage(
        isPlaying: Boolean,
        url: String?,
    ) {
        // Returns early for a repeated pair, which stops observers firing with unchanged state
        // from restarting the animations and the cover loads.
        if (isPlaying == lastSetupRadioImageInfo?.first && url == lastSetupRadioImageInfo?.second) {
            return
        }

        Timber.d("isPlaying=$isPlaying, isPlayingRadio=${MusicPlayManager.isPlayingRadio()}, MusicPlayManager.currentPlayLiveData.value != null = ${MusicPlayManager.currentPlayLiveData.value != null}, contentType=${MusicPlayManager.getAlbum()?.contentType}, playStatus=${MusicPlayManager.musicPlayerBean?.musicPlayerStatusLiveData?.value?.playStatus}")

        lastSetupRadioImageInfo = isPlaying to url
        Timber.d("setupRadioImage: isPlaying=${isPlaying}, url=${url}")
        // Cross-fades the views: while playing, frameContainer is visible and rootLayout and
        // durationText are hidden; otherwise the reverse.
        binding.frameContainer.animate().alpha(if (isPlaying) 1f else 0f).start()
        binding.rootLayout.animate().alpha(if (isPlaying) 0f else 1f).start()
        binding.durationText.animate().alpha(if (!isPlaying) 1f else 0f).start()
        if (isPlaying) {
            configGreetings()
            // A null url is passed as an empty path.
            loadCenterBitmap(url?: "")
        } else {
            binding.timeText.setText(R.string.app_description)
            loadCenterBitmap("")
        }
    }

    private fun play() {
        // Asks for the notification permission and ignores the result, so playback starts without
        // waiting for the user's answer.
        XXPermissions.with(this)
            .permission("android.permission.POST_NOTIFICATIONS")
            .request { permissions, all -> }
        // Playback starts only after the card data has loaded successfully.
        if (viewModel.audioStationLiveData.value is NetworkResult.Success) {
            viewModel.play()
        }
    }

    private fun loadCenterBitmap(path: String) {
        // Both views load the same path, and the right one is blurred.
        lifecycleScope.launch {
            binding.leftCoverView.enableLog = true
            binding.leftCoverView.loadCover(path)
            binding.rightCoverView.showBlur = true
            binding.rightCoverView.loadCover(path)
        }
    }
}
