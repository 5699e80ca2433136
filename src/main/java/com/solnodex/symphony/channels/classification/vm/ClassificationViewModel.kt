/*
 * Loads a category card into categoryLiveData and plays a random episode from the album group at a
 * chosen list position. Album groups are fetched lazily and cached per position; once a fetch
 * succeeds, play runs again and takes the cached branch. Playback goes to the current speaker
 * controller when there is one, otherwise to the local MusicPlayManager. getData must run first,
 * because play needs both cardId and a Success value in categoryLiveData.
 */
package com.solnodex.symphony.channels.classification.vm

import androidx.lifecycle.MutableLiveData

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.SongAlbumPlayProcessor
import com.solnodex.baseutil.BaseObserver
import com.solnodex.symphony.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.items.card.AlbumGroupBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import com.hjq.toast.Toaster

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ClassificationViewModel @Inject constructor(
    private val repository: ClassificationRepository,
    private val speakerManager: SpeakerManager
) :
    BaseViewModel() {

    /**
     * Set by getData; play does nothing while this is null.
     */
    private var cardId: Int? = null

    /**
     * Carries the speaker UUID when the speaker reports an unsupported function. Having no replay,
     * an emission with no active collector is lost.
     */
    private val _openUpdateActivityFlow = MutableSharedFlow<String>()
    val showFwUpdateFlow = _openUpdateActivityFlow.asSharedFlow()

    val categoryLiveData = MutableLiveData<NetworkResult<CardDetail<ClassificationAlbumGroupInfoModel>>>()

    /**
     * Cache keyed by position in the card's items, not by album id; it starts as an empty map, so
     * the !! on its value holds.
     */
    private val albumList = MutableLiveData<MutableMap<Int, AlbumGroupBean<EpisodesAlbumInfoModel>>>().apply {
        value = mutableMapOf()
    }

    private var random = Random(System.currentTimeMillis())

    fun getData(id: Int) {
        cardId = id
        launch {
            repository.getData(id, categoryLiveData)
        }
    }

    fun play(position: Int) {
        val data = categoryLiveData.value
        if (data !is NetworkResult.Success) {
            return
        }
        // Position must lie within items, or this throws.
        val currentItem = data.data.items!![position]
        if (cardId != null) {
            if (albumList.value!![position] != null) {
                playAlbum(position, currentItem.showName)
            } else {
                // 专辑列表尚未缓存时先拉取，成功后重新播放
                repository.getAlbumGroup(
                    cardId!!,
                    currentItem.echoId,
                    currentItem.contentType
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<AlbumGroupBean<EpisodesAlbumInfoModel>>() {
                    override fun onSuccess(result: AlbumGroupBean<EpisodesAlbumInfoModel>) {
                        albumList.value!![position] = result
                        // The map was mutated in place, so reassigning it is what notifies
                        // observers.
                        albumList.value = albumList.value
                        // Re-entering play now finds the cached group and goes to playAlbum.
                        play(position)
                    }
                })
            }
        }
    }

    fun playAlbum(position: Int, showName: String) {
        val album = albumList.value!![position]!!
        // Picks a uniform index in [0, size); for 5 items, 0 to 4. An empty album makes nextInt
        // throw.
        val index = random.nextInt(0, album.items.size)
        val song = album.items[index]
        speakerManager.currentSpeakerController?.let { speaker ->
            launch {
                speaker.playSolnodexMusic(song.echoId, song.contentType, showName).collect { result ->
                    if (result is SpeakerResult.Failure) {
                        // An unsupported function asks for the update screen instead of showing
                        // the failure toast.
                        if (result.isNotSupportFunction) {
                            launch {
                                _openUpdateActivityFlow.emit(speaker.speakerUuid)
                            }
                            return@collect
                        }
                        Toaster.show("播放失败")
                    }
                }
            }
        } ?: run {
            MusicPlayManager.playMusicWithProcessor(SongAlbumPlayProcessor(song))
        }
    }

    /**
     * Toggles the speaker if one is connected, otherwise the local player; speaker results are
     * collected but ignored.
     */
    fun toggleMusic() {
        speakerManager.currentSpeakerController?.let { controller ->
            launch {
                controller.togglePlay().collect { result ->

                }
            }
        } ?: run {
            MusicPlayManager.toggleMusic()
        }
    }
}
