/*
 * Keeps the latest playlist state for each card id and announces every change through one shared
 * flow. Player updates from MusicPlayManager and calls to setPlayList both write the playLists
 * cache and then emit. When a speaker is selected, its play metadata is narrowed to classification
 * content and reduced to a cover. getPlaylistState then answers every card with a one-episode
 * entity carrying that cover instead of the cached list.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import androidx.collection.SparseArrayCompat
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource.Companion.getGoerdynaContentSource
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

object ClassificationPlayListHelper {

    /**
     * Cache read by getPlaylistState whenever no speaker cover overrides it.
     */
    internal val playLists = SparseArrayCompat<MusicPlayManager.CardPlayStateChangeEntity>()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val speakerManager = EntryPointAccessors.fromApplication(
        appCtx, SpeakerManagerEntrypoint::class.java
    ).speakerManager

    /**
     * No replay and no buffer, so emit suspends until current subscribers take the value, and late
     * subscribers never see past changes.
     */
    private val _playListChangeFlow= MutableSharedFlow<MusicPlayManager.CardPlayStateChangeEntity>()

    val playListChangeFlow = _playListChangeFlow.asSharedFlow()

    private var isLocalPlay = true

    private var speakerObserveJob: Job? = null

    /**
     * Sentinel meaning no classification cover has arrived for the current speaker yet.
     */
    private const val UNSET_COVER = "UNSET_COVER"

    private var speakerEchoCover: String = UNSET_COVER

    init {
        MusicPlayManager.cardPlayStateChangeShareFlow.onEach {
            // Cache writes and emissions from the player flow run on the main thread.
            withContext(Dispatchers.Main){
                playLists.put(it.cardId, it)
                emitPlaylistChange(it)
            }
        }.launchIn(coroutineScope)

        // A null speaker means playback is local.
        speakerManager.currentSpeakerStateFlow.onEach {
            onSpeakerChanged(it)
        }.launchIn(coroutineScope)

    }

    internal suspend fun emitPlaylistChange(entity: MusicPlayManager.CardPlayStateChangeEntity){
        _playListChangeFlow.emit(entity)
    }

    private fun onSpeakerChanged(speaker: Speaker?) {
        isLocalPlay = speaker == null
        // Only the current speaker's metadata may update the cover, so the previous observer is
        // cancelled and the cover reset first.
        speakerObserveJob?.cancel()
        speakerEchoCover = UNSET_COVER

        // If there is no controller or no metadata flow, the chain yields null and no job runs, so
        // the cover stays unset and the cache is used.
        speakerObserveJob = speakerManager.getSpeakerController(speaker)?.playMetadata
            ?.map {
                it.parseGoerdynaTrackEchoInfo()
            }?.filter {
                // Items with a null gdTag or a tag mapping to another source are dropped.
                it?.gdTag?.let { gdTag ->
                    GoerdynaContentSource.getGoerdynaContentSource(gdTag)
                } == GoerdynaContentSource.CLASSIFICATION
            }?.map {
                // A missing contentType or echoId is looked up as 0.
                EchoInfoHelper.getEchoTrackInfo(it?.contentType ?: 0, it?.echoId ?: 0).cover
            }?.distinctUntilChanged()?.onEach {
                speakerEchoCover = it
                // This entity has a random card id and an empty list, so it carries no playlist
                // data and only tells subscribers that state changed.
                emitPlaylistChange(
                    MusicPlayManager.CardPlayStateChangeEntity(cardId = Random.nextInt(), 0, list = listOf())
                )
            }?.launchIn(coroutineScope)
    }

    fun getPlaylistState(cardId: Int): MusicPlayManager.CardPlayStateChangeEntity {
        // With a remote speaker and a known cover, every card id gets the same cover regardless of
        // what is cached.
        if (!isLocalPlay && speakerEchoCover != UNSET_COVER){
            return MusicPlayManager.CardPlayStateChangeEntity(cardId = cardId,0, listOf(
                EpisodesBean(
                    0,
                    0L,
                    "",
                    "",
                    speakerEchoCover,
                    "",
                    "",
                    "",
                    0L,
                    "",
                    null,
                    0.0f,
                    null,
                    null,
                    null,
                    "",
                    false,
                    false,
                    null,
                    "",
                    "",
                    null,
                    null,
                    null,
                    null,
            )))
        }
        // An unknown card id yields position 0 and an empty list.
        return playLists[cardId] ?: MusicPlayManager.CardPlayStateChangeEntity(cardId,0,listOf())
    }

    fun setPlayList(
        cardId: Int,
        position: Int,
        list: List<EpisodesBean>
    ) {
        // The cache is updated before the emission is launched, so getPlaylistState already
        // returns the new list before subscribers hear of it.
        playLists.put(cardId, MusicPlayManager.CardPlayStateChangeEntity(cardId, position, list))
        // emit suspends, so it runs in a coroutine on the IO scope instead of blocking the caller.
        coroutineScope.launch {
            emitPlaylistChange(MusicPlayManager.CardPlayStateChangeEntity(cardId, position, list))
        }
    }

}
