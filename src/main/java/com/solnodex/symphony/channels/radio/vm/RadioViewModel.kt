/*
 * Loads a radio card's station list, then the first station's episode list, and plays that station
 * either on the connected speaker or on the phone. Calling getData fills audioStationLiveData, and
 * an observer then asks the repository to fill radioListGroupLiveData with episodes. A progress
 * observer on the phone player writes the current episode's play position back into that episode
 * list. play() needs a successful station list, and phone playback also needs getData to have set
 * the card id. Speaker failures for unsupported functions are sent on showFwUpdateFlow as the
 * speaker's uuid.
 */
package com.solnodex.symphony.channels.radio.vm

import androidx.lifecycle.MutableLiveData
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.RadioAlbumPlayProcessor
import com.solnodex.symphony.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import com.hjq.toast.Toaster
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect

class RadioViewModel @Inject constructor(private val repository: RadioRepository, private val speakerManager: SpeakerManager) : BaseViewModel() {
    /**
     * Index of the current track, taken from the player status only while radio is playing, and 0
     * when the status has none.
     */
    var position = 0
    /**
     * Set by getData; the station observer loads no episodes while it is null.
     */
    private var _cardId: Int? = null
    private var mRadioAlbumPlayProcessor: RadioAlbumPlayProcessor? = null
    val audioStationLiveData = MutableLiveData<NetworkResult<CardDetail<RadioAlbumInfoModelModel>>>()
    val radioListGroupLiveData = MutableLiveData<NetworkResult<SongAlbumListBeanDetail<EpisodesBean>>>()
    /**
     * Private emitter; outside code sees only the read-only showFwUpdateFlow.
     */
    private val _openUpdateActivityFlow = MutableSharedFlow<String>()
    val showFwUpdateFlow = _openUpdateActivityFlow.asSharedFlow()

    init {
        // 加载电台专辑列表
        audioStationLiveData.observe(this) { result ->
            launch {
                // Only the first station of a successful, non-empty list is used, so an empty or
                // failed result loads nothing.
                if (result is NetworkResult.Success && (result.data.items?.size ?: 0) > 0 && _cardId != null) {
                    val bean = result.data.items!![0]
                    repository.getRadioAlbum(_cardId!!, bean.contentType, bean.echoId, radioListGroupLiveData)
                }
            }
        }

        audioStationLiveData.observe(this) { result ->
            launch {
                if (result is NetworkResult.Success && (result.data.items?.size ?: 0) > 0 && _cardId != null) {
                    val packageRadioPlayLiveData = result.data.items!![0]
                }
            }
        }

        // currentPlayLiveData fires on every track change, so this flag makes sure the progress
        // observer is registered only once.
        var hasInit = false
        MusicPlayManager.currentPlayLiveData.observe(this) {
            if (MusicPlayManager.isPlayingRadio()) {
                position = MusicPlayManager.playerStatusManager?.musicPlayerStatus?.index ?: 0
            }
            if (hasInit) return@observe
            hasInit = true
            MusicPlayManager.playerStatusManager?.progressLiveData?.observe(this) {
                // 播放进度改变
                if (!MusicPlayManager.isPlayingRadio()) return@observe
                // Progress is ignored until the episode list has loaded successfully.
                if (radioListGroupLiveData.value !is NetworkResult.Success) return@observe

                val data = radioListGroupLiveData.value as NetworkResult.Success
                if (data.data !is SongAlbumListBeanDetail<*>) return@observe
                (data.data as SongAlbumListBeanDetail<EpisodesBean>).run {
                    // The list is updated only when the album now playing has the same contentType
                    // as the loaded list.
                    if ((MusicPlayManager.currentAlbumLiveData.value as BaseAlbumItemInfoBean?)?.contentType == this.contentType) {
                        // indexOf compares by equality and returns -1 when the playing episode is
                        // not in this list.
                        val currentSongIndex = this.items.indexOf(MusicPlayManager.currentPlayLiveData.value as EpisodesBean?)
                        if (currentSongIndex < 0) return@observe
                        val item = this.items[currentSongIndex]
                        if (item.play == null) {
                            // Play position is progress times duration, integer-divided by
                            // 10000000; for example, progress 5000000 and duration 200000 give
                            // 100000, and a null duration gives 0.
                            item.play = Play(it * (item.duration ?: 0L) / 10000000)
                        } else {
                            item.play!!.apply {
                                playDuration = it * (item.duration ?: 0L) / 10000000
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * The id is stored before the request starts, so the station observer can read it when the
     * result arrives.
     */
    fun getData(cardId: Int) {
        _cardId = cardId
        launch { repository.getAudioListCardInfo(cardId, audioStationLiveData) }
    }

    /**
     * Plays or toggles the first station in the loaded list, on the current speaker if there is
     * one and otherwise on the phone.
     */
    fun play() {
        // Ignored unless the station list loaded successfully with at least one item.
        val data = audioStationLiveData.value as? NetworkResult.Success ?: return

        val model = data.data.items?.firstOrNull() ?: return
        val speakerController = speakerManager.currentSpeakerController
        if (speakerController != null) {
            speakerController.run {
                launch {
                    // radioValid is true when the speaker is not playing radio content, and then
                    // the station is started fresh.
                    val radioValid = !(playMetadata.value as SpeakerPlayingMetadata).isRadioContent()
                    // A fresh start is also used when the speaker is paused and its available
                    // controls do not allow plain play.
                    val isPausedAndCannotPlay =
                        !playingStatus.value && !ControlsButton.canPlay((playMetadata.value as SpeakerPlayingMetadata).availableControls)
                    if (radioValid || isPausedAndCannotPlay) {
                        // Only failures are handled: unsupported-function failures request the
                        // update screen, and every other failure shows a toast.
                        speakerController.playSolnodexMusic(model.echoId, model.contentType, source = GoerdynaContentSource.RECOMMEND, groupTitle = model.getRadioShowName()).collect {
                            if (it is SpeakerResult.Failure) {
                                if (it.isNotSupportFunction) {
                                    launch {
                                        // Emitted in a separate coroutine, so collecting the play
                                        // results does not wait while subscribers receive the
                                        // uuid.
                                        _openUpdateActivityFlow.emit(speakerController.speakerUuid)
                                    }
                                } else {
                                    Toaster.show("播放失败")
                                }
                            }
                        }
                    } else {
                        // collect() is called so that the toggle request actually runs.
                        speakerController.togglePlay().collect()
                    }
                }
            }
        } else {
            // 播放手机端音乐
            if (!MusicPlayManager.isPlayingRadio()) {
                // On the phone, the station starts from episode index 0 only if radio is not
                // already playing; otherwise playback is paused or resumed.
                mRadioAlbumPlayProcessor = RadioAlbumPlayProcessor(model, _cardId!!, null, 0)
                MusicPlayManager.playMusicWithProcessor(mRadioAlbumPlayProcessor!!)
            } else {
                MusicPlayManager.toggleMusic()
            }
        }

    }
}
