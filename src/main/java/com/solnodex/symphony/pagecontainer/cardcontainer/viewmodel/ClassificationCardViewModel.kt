/*
 * Starts playback for cards on a classification page, sending it either to the currently selected
 * speaker or to the phone player. The public play methods first check the network and show a toast
 * when offline, then read speakerManager.currentSpeakerController: when one is present the content
 * is pushed to that speaker, otherwise a play processor is built and handed to MusicPlayManager.
 * Speaker failures surface as a firmware-update dialog or a failure toast. setup stores the page
 * name that playWithCard reports in its analytics info, so it should run before playback.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenvevia.solnodex_app.R
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.CardPlayProcessor
import com.fenvevia.solnodex_app.music.vm.EchoIdsPlayProcessor
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.fenvevia.solnodex_app.music.vm.SongAlbumPlayProcessor
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.network.isNetworkOnline
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.AlbumGroupBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.helper.PlayerHelper
import com.solnodex.symphony.helper.SpeakerPlayMusicHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClassificationCardViewModel @Inject constructor(private val speakerManager: SpeakerManager) :
    BaseViewModel() {
    /**
     * Only the echo-id push is tracked here, so the speaker flows started by playWithCard are not
     * cancelled by later calls.
     */
    private var pushEchoIdsToSpeakerJob: Job? = null  // 添加一个Job属性来跟踪协程
    /**
     * Passed as the page field of PlayAnalyticsSourceInfo; it keeps its initial value if setup was
     * never called.
     */
    private var pageName = ""

    private fun playAlbum(albumGroup: AlbumGroupBean<EpisodesAlbumInfoModel>, showName: String) {
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }

        val currentSpeakerController = speakerManager.currentSpeakerController
        val info = albumGroup.items.random()

        if (currentSpeakerController != null) {
            val speakerPlayItem = listOf(SpeakerPlayItem(info.contentType, info.echoId))

            currentSpeakerController.playSolnodexMusicList(
                speakerPlayItem,
                GoerdynaContentSource.CLASSIFICATION,
                showName
            ).onEach {
                if (it is SpeakerResult.Failure) {
                    if (it.isNotSupportFunction) {
                        withContext(Dispatchers.Main) {
                            FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(currentSpeakerController.speakerUuid)
                        }
                    } else {
                        DynaToast.show("播放失败")
                    }
                }
            }.launchIn(viewModelScope)
            return
        }

        val songAlbumPlayProcessor = SongAlbumPlayProcessor(
            info,
            null,
            null,
            null,
            GoerdynaContentSource.CLASSIFICATION,
            null,
        )
        MusicPlayManager.playMusicWithProcessor(songAlbumPlayProcessor)
    }

    /**
     * Plays one card; position is the card's zero-based place in the list and feeds only the
     * analytics info on the phone path.
     */
    fun playWithCard(cardInfo: CardListDetail, position: Int) {
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }

        val currentSpeakerController = speakerManager.currentSpeakerController
        // A card without a content type falls back to a fixed default, used on both the speaker
        // and the phone paths.
        val contentType = cardInfo.contentType ?: 40

        if (currentSpeakerController != null) {
            // The speaker gets a one-item list, and a missing echoId is sent as 0L.
            val speakerPlayItem = listOf(SpeakerPlayItem(contentType, cardInfo.echoId ?: 0L))
            currentSpeakerController.playSolnodexMusicList(
                speakerPlayItem,
                GoerdynaContentSource.CLASSIFICATION,
                cardInfo.showName
            ).onEach {
                if (it is SpeakerResult.Failure) {
                    // A not-supported failure means the speaker needs new firmware, so the update
                    // dialog is shown for that speaker's uuid on the main dispatcher; any other
                    // failure only shows a toast.
                    if (it.isNotSupportFunction) {
                        withContext(Dispatchers.Main) {
                            FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(currentSpeakerController.speakerUuid)
                        }
                    } else {
                        DynaToast.show("播放失败")
                    }
                }
            }.launchIn(viewModelScope)
            return
        }

        val cardPlayProcessor = CardPlayProcessor(
            contentType,
            cardInfo.cardId,
            cardInfo,
            GoerdynaContentSource.CLASSIFICATION,
            PlayAnalyticsSourceInfo(
                pageName,
                "phone_music_rec",
                cardInfo.showName,
                cardInfo.cardId.toString(),
                (position + 1).toString()
            )
        )
        MusicPlayManager.playMusicWithProcessor(cardPlayProcessor)
    }

    /**
     * Plays every episode of the card by echo id, pushing them to the speaker as one
     * comma-separated string or, on the phone, through an EchoIdsPlayProcessor.
     */
    fun playWithEchoIds(cardInfo: CardListDetail) {
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }

        val currentSpeakerController = speakerManager.currentSpeakerController
        if (currentSpeakerController != null) {

            pushEchoIdsToSpeakerJob?.cancel()  // 如果协程存在，首先取消它
            // Cancelling before relaunching means repeated taps keep only the latest push running.
            pushEchoIdsToSpeakerJob = launch {
                val echoIdsString =
                    cardInfo.episodes?.joinToString(",") { echoIdToString(it) } ?: ""

                val contentType = cardInfo.contentType ?: 0
                SpeakerPlayMusicHelper.playEchoIds(
                    currentSpeakerController,
                    echoIdsString,
                    contentType,
                    cardInfo.showName
                )
            }

            return
        }

        val contentType = cardInfo.contentType ?: 0
        // The model is built only to carry the content type and echo ids to the processor; the id
        // -1, empty lists, blank action and nulls fill the remaining fields, and null episodes
        // give an empty id list.
        val albumGroupInfo = ClassificationAlbumGroupInfoModel(
            -1,
            contentType,
            emptyList(),
            Action(""),
            null,
            cardInfo.episodes?.map { it.echoId } ?: emptyList(),
            null,
            null
        )

        val echoIdsPlayProcessor = EchoIdsPlayProcessor(albumGroupInfo)
        MusicPlayManager.playMusicWithProcessor(echoIdsPlayProcessor)
    }

    private fun echoIdToString(it: CardEpisodeModel): CharSequence {
        return it.echoId.toString()
    }

    fun setup(pageName: String) {
        this.pageName = pageName
    }

    /**
     * Toggles play state through PlayerHelper with PLAYLIST_FRAGMENT as the player container;
     * unlike the play methods it makes no network or speaker check.
     */
    fun toggleMusic() {
        PlayerHelper.togglePlay(PlayerContainer.PLAYLIST_FRAGMENT)
    }

}
