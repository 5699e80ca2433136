/*
 * Drives a radio card's play button and its state: a cover image, whether radio is playing, and a
 * tip line under the card. Playback is routed either to the selected speaker or to local playback.
 * The init block follows the current speaker and restarts one observer job on each change. That
 * job feeds speaker metadata, or local playback data, into setupRadioImage, the single writer of
 * radioCardUIStateFlow. setTrackInfo must be called before clicks are recorded. setup supplies the
 * page name used in analytics for local play.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.fenvevia.solnodex_app.music.vm.CardPlayProcessor
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.network.isNetworkOnline
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.ControlsButton.Companion.canPlay
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.helper.RadioLrcHelper
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx
import java.util.Calendar
import javax.inject.Inject

class RadioCardViewModel @Inject constructor(
    private val speakerManager: SpeakerManager
) : BaseViewModel() {
    private var cardInfo: AnalyticsCardInfoProperty? = null
    private var pageInfo: AnalyticsPageInfoProperty? = null
    private var pageName = ""

    /**
     * Holds the observer for whichever source is current, speaker or local, so a single cancel
     * stops it on a speaker switch or in onCleared.
     */
    private var speakerMetadataCollectJob: Job? = null
    private val _playingStatus = MutableStateFlow(false)

    private val defaultDailyTip = appCtx.getString(R.string.radio_bottom_tip)
    /**
     * Starts as not playing, with the default tip and no cover, until the first source emission
     * arrives.
     */
    private val _radioCardUIStateFlow = MutableStateFlow(RadioCardUIState(defaultDailyTip, isPlaying = false, currentPlayingCover = null, currentIsRadio = false))
    val radioCardUIStateFlow = _radioCardUIStateFlow.asStateFlow()

    /**
     * Each emission of the current speaker, including null for no speaker, cancels the previous
     * observer and builds a new one for that source.
     */
    init {
        launch {
            speakerManager.currentSpeakerStateFlow.collect {
                setupPlayStatusObserver(it)
            }
        }
    }

    /**
     * Cache for getDailyTip, keyed only on the hour of day; -1 never matches a real hour, so the
     * first call always picks a tip.
     */
    private var lastDailyTipHour = -1
    private var lastDailyTip = ""

    /**
     * Picks a random tip from the string array for the current hour band and reuses it while the
     * hour is unchanged. For example, two calls at 7:05 and 7:50 return the same morning tip, and
     * a call at 10:00 draws from the shangwu array. Because the key ignores the date, the next
     * day's same hour reuses the old tip if no other hour was seen in between.
     */
    private fun getDailyTip(): String {
        val resources = appCtx.resources
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        if (lastDailyTipHour == currentHour) {
            return lastDailyTip
        }

        lastDailyTipHour = currentHour
        val dailyTipArray: Array<String> = when (currentHour) {
            in 0..5 -> {
                resources.getStringArray(R.array.night_messages_content)
            }

            in 6..9 -> {
                resources.getStringArray(R.array.morning_greetings_content)
            }

            in 10..11 -> {
                resources.getStringArray(R.array.shangwu_greetings_content)
            }

            in 12..17 -> {
                resources.getStringArray(R.array.afternoon_greetings_content)
            }

            in 18..23 -> {
                resources.getStringArray(R.array.evening_greetings_content)
            }

            else -> {
                arrayOf("告别Monday Blue\n迎接一周新的挑战")
            }
        }

        lastDailyTip = dailyTipArray.random()
        return lastDailyTip
    }

    /**
     * Local playback. A refresh play does nothing while anything is already playing. A normal tap
     * on radio that is already loaded only toggles pause or resume. Any other case starts the card
     * through a CardPlayProcessor.
     */
    private fun handleLocalPlay(cardDetails: CardListDetail, isRefreshPlay: Boolean, position: Int) {
        if (isRefreshPlay) {
            if (MusicPlayManager.isPlaying()) return
        } else {
            // 如果正在播放当前收听的电台则直接暂停和恢复
            if (MusicPlayManager.isPlayingRadio()) {
                if (MusicPlayManager.isPlaying()) {
                    AppTrackEvent.PlayerPauseClicked(PlayerContainer.RADIO_FRAGMENT)
                        .track()
                    playClick("暂停")
                } else {
                    AppTrackEvent.PlayerPlayClicked(PlayerContainer.RADIO_FRAGMENT)
                        .track()
                    playClick("播放")
                }
                MusicPlayManager.toggleMusic()
                return
            }
        }
        AppTrackEvent.PlayerPlayClicked(PlayerContainer.RADIO_FRAGMENT)
            .track()
        playClick("播放")
        // The analytics source info reports a 1-based position, so position 0 is sent as "1".
        val cardPlayProcessor = CardPlayProcessor(
            cardDetails.contentType ?: 40,
            cardDetails.cardId,
            cardListDetail = cardDetails,
            contentSource = GoerdynaContentSource.RECOMMEND,
            analyticsSourceInfo = PlayAnalyticsSourceInfo(
                pageName, "phone_radio", cardDetails.showName, cardDetails.cardId.toString(),
                (position + 1).toString()
            )
        )
        MusicPlayManager.playMusicWithProcessor(cardPlayProcessor)
    }

    /**
     * Speaker playback follows the same rules as handleLocalPlay. When radio content is loaded,
     * tapping toggles only if it is playing or the speaker reports a play control. Otherwise the
     * tap is ignored and nothing new is started.
     */
    private fun handleSpeakerPlay(speaker: SpeakerController, cardDetails: CardListDetail, isRefreshPlay: Boolean) {
        if (isRefreshPlay) {
            if (speaker.playingStatus.value) return
        } else {
            // 如果正在播放当前收听的电台则直接暂停和恢复
            if (speaker.playMetadata.value.isRadioContent()) {
                if (speaker.playingStatus.value || speaker.playMetadata.value.availableControls.canPlay()) {
                    if (speaker.playingStatus.value) {
                        AppTrackEvent.PlayerPauseClicked(PlayerContainer.RADIO_FRAGMENT)
                            .track()
                        playClick("暂停")
                    } else {
                        AppTrackEvent.PlayerPlayClicked(PlayerContainer.RADIO_FRAGMENT)
                            .track()
                        playClick("播放")
                    }
                    speaker.togglePlay().launchInViewModel()
                }
                return
            }
        }
        AppTrackEvent.PlayerPlayClicked(PlayerContainer.RADIO_FRAGMENT)
            .track()
        playClick("播放")
            // Failures are handled inside the flow. Unsupported-function failures open the
            // firmware update dialog on the main thread, and all other failures show a toast.
            // Successful results are not acted on here.
            speaker.playSolnodexMusic(
                cardDetails.echoId ?: 0L,
                cardDetails.contentType ?: 23,
                source = GoerdynaContentSource.RECOMMEND,
                groupTitle = cardDetails.showName
            ).onEach { result ->
                if (result is SpeakerResult.Failure) {
                    if (result.isNotSupportFunction) {
                        withContext(Dispatchers.Main) {
                            FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(speaker.speakerUuid, false)
                        }
                    } else {
                        DynaToast.show("播放失败")
                    }
                }
            }.launchInViewModel()
    }

    /**
     * Records a button click only after setTrackInfo has supplied both card and page info; if
     * either is missing it returns without tracking.
     */
    private fun playClick(btnName: String) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo ?: return,
            pageInfo ?: return,
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            btnName
        )
    }

    /**
     * Cancels the previous observer first, so only one source ever writes the UI state.
     */
    private suspend fun setupPlayStatusObserver(speaker: Speaker?) {
        speakerMetadataCollectJob?.cancel()
        if (speaker != null) {
            val sc = speakerManager.getSpeakerController(speaker)
            speakerMetadataCollectJob = launch {
                // Loading frames without an image are dropped. Emissions are then compared only on
                // the fields that change the card: image, DynaRadio source, radio content, and
                // playing-or-loading. Other metadata changes are skipped.
                sc?.playMetadata?.filterNot {
                    it.state == SpeakerMediaState.LOADING && it.image.isNullOrEmpty()
                }?.distinctUntilChanged { old, new ->
                    old.image == new.image &&
                            (old.sourceType == SourceType.DynaRadio) == (new.sourceType == SourceType.DynaRadio) &&
                            old.isRadioContent() == new.isRadioContent() &&
                            ((old.state == SpeakerMediaState.PLAYING || old.state == SpeakerMediaState.LOADING) == (new.state == SpeakerMediaState.PLAYING || new.state == SpeakerMediaState.LOADING))
                }?.collect {
                    DynaLog.d("playMetadata update: $it")
                    val isRadioContent = it.isRadioContent()
                    // Counts as playing only when all three hold: DynaRadio source, state playing
                    // or loading, and radio content. A loading radio item therefore shows as
                    // playing.
                    val isPlaying = (it.sourceType == SourceType.DynaRadio && (it.state == SpeakerMediaState.PLAYING || it.state == SpeakerMediaState.LOADING)) && isRadioContent
                    val echoInfo = it.parseGoerdynaTrackEchoInfo()
                    setupRadioImage(
                        echoInfo?.contentType,
                        echoInfo?.echoId,
                        isPlaying,
                        it.image,
                        isRadioContent
                    )
                }
            }
        } else {
            // Seeds the state from the current local item right away, because the observers below
            // only react to later changes.
            setupRadioImageFromLocal(MusicPlayManager.currentPlayLiveData.value)
            // A bare parent Job lets both local collectors below run as its children, so
            // cancelling speakerMetadataCollectJob stops both together.
            speakerMetadataCollectJob = Job()
            // 监听播放信息变化
            viewModelScope.launch(speakerMetadataCollectJob!!) {
                MusicPlayManager.currentPlayLiveData.asFlow().distinctUntilChangedBy {
                    it?.pic
                }.collect {
                    // Cover changes that are not radio clear the card. The cover is set to null,
                    // not the "" used by setupRadioImageFromLocal, so the dedupe check in
                    // setupRadioImage still sees a change.
                    if (MusicPlayManager.isPlayingRadio()) {
                        setupRadioImageFromLocal(it)
                    } else {
                        setupRadioImage(null, null, false, null, false)
                    }
                }
            }
            // 监听播放状态变化
            viewModelScope.launch(speakerMetadataCollectJob!!) {
                // Reacts only when the play status itself changes, then rebuilds the state from
                // the current item.
                MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.asFlow()?.distinctUntilChangedBy {
                    it.playStatus
                }?.collect {
                    setupRadioImageFromLocal(MusicPlayManager.currentPlayLiveData.value)
                }
            }
        }
    }

    /**
     * Skips the update when both isPlaying and the cover equal the current state, even if the tip
     * text or isRadioContent would differ. When not playing, the text is always the default tip.
     * When playing, it is the lyric line for the content type and echo id, or the hourly daily tip
     * when that line is empty.
     */
    private suspend fun setupRadioImage(
        radioContentType: Int?,
        radioEchoId: Long?,
        isPlaying: Boolean,
        url: String?,
        isRadioContent: Boolean
    ) {
        // 防止重复设置
        if (isPlaying == _radioCardUIStateFlow.value.isPlaying && url == _radioCardUIStateFlow.value.currentPlayingCover) return
        DynaLog.d("isPlaying=$isPlaying, isPlayingRadio=${MusicPlayManager.isPlayingRadio()}, MusicPlayManager.currentPlayLiveData.value != null = ${MusicPlayManager.currentPlayLiveData.value != null}, contentType=${MusicPlayManager.getAlbum()?.contentType}, playStatus=${MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.value?.playStatus}")
        DynaLog.d("setupRadioImage: isPlaying=$isPlaying, url=$url")
        _playingStatus.value = isPlaying
        val text = if (isPlaying.not()) {
            defaultDailyTip
        } else {
            RadioLrcHelper.getLyricText(radioContentType, radioEchoId).ifEmpty(getDailyTip())
        }
        _radioCardUIStateFlow.value = RadioCardUIState(text, isPlaying, url, isRadioContent)
    }

    /**
     * Maps local playback onto setupRadioImage. Any status other than Paused, including a missing
     * status manager or null status, counts as playing. Non-radio playback is passed as not
     * playing with an empty cover.
     */
    private suspend fun setupRadioImageFromLocal(data: EpisodesBean?) {
        val isPlayingRadio = MusicPlayManager.isPlayingRadio()
        DynaLog.d("isPlayingRadio=$isPlayingRadio")
        val isPlaying = if (isPlayingRadio) {
            MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.value?.playStatus != MusicPlayerStatusManager.PlayStatus.Paused
        } else {
            false
        }
        setupRadioImage(
            data?.contentType,
            data?.echoId,
            isPlaying,
            if (isPlayingRadio) data?.pic else "",
            isPlayingRadio
        )
    }

    override fun onCleared() {
        speakerMetadataCollectJob?.cancel()
        super.onCleared()
    }

    /**
     * Stops with a network error toast when offline. Otherwise it sends the request to the
     * selected speaker controller if one exists, and to local playback if not.
     */
    fun play(isRefreshPlay: Boolean, cardDetails: CardListDetail, position: Int) {
        if (!isNetworkOnline()) {
            DynaToast.show(com.fenvevia.solnodex_app.R.string.net_error)
            return
        }

        val currentSpeaker = speakerManager.currentSpeakerController
        if (currentSpeaker != null) {
            handleSpeakerPlay(currentSpeaker, cardDetails, isRefreshPlay)
        } else {
            handleLocalPlay(cardDetails, isRefreshPlay, position)
        }
    }

    fun setTrackInfo(cardInfo: AnalyticsCardInfoProperty, pageInfo: AnalyticsPageInfoProperty) {
        this.cardInfo = cardInfo
        this.pageInfo = pageInfo
    }

    /**
     * Stores the page name that handleLocalPlay passes into PlayAnalyticsSourceInfo; until called
     * it is empty.
     */
    fun setup(pageName: String) {
        this.pageName = pageName
    }
}
