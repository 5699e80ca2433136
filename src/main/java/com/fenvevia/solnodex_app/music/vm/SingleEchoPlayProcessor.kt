/*
 * Plays one episode, identified by the constructor's content type and id, through the
 * album-playing base class by wrapping it as a one-entry list. Subscribing to generatePlayableBean
 * builds a MusicPlayerChangePlayBean, stores it in the inherited field and emits it once. The bean
 * later fetches the audio URL through getSongUrl. Details come from the base default lookup, and
 * paging only logs.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.vm.repository.SongListRepository
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class SingleEchoPlayProcessor(
    private val contentType: Int, private val echoId: Long,
    private val contentSource: GoerdynaContentSource
) : BasePlayableAlbumProcessor<EpisodesAlbumInfoModel>(
    EpisodesAlbumInfoModel(), 0, true
) {

    private val repo = SongListRepository()


    private val songAlbumListHashSet = linkedSetOf<EpisodesBean>()

    companion object {
        const val PRE_LOAD_LIST_OFFSET: Int = 0
    }


    /**
     * Starts at 0 because the wrapped list holds a single entry, so index 0 is the only valid
     * position.
     */
    override var position: Int? = 0

    // Wraps the single echo into a one-item list so it can be played like an album
    private fun emitPlayableBean(emitter: ObservableEmitter<MusicPlayerChangePlayBean>) {
        // Only the content type and id of the episode are filled in; the other fields are blanks
        // or nulls, and the player index is fixed at 0. The bean goes into the inherited field
        // before it is emitted, so base-class members can reach it.
        musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
            albumBean,
            SongAlbumListBeanDetail<EpisodesBean>(
                null,
                null,
                1,
                mutableListOf(
                    EpisodesBean(
                        contentType, echoId,
                        "", "",
                        "", "", "",
                        "", null, "",
                        null, 1.0f, null,
                        null, null, null,
                        false, false,
                        null, null, null
                    )
                )
            ),
            0,
            playWhenReady
        ) { echoId, contentType, toneQualityId ->
            getSongUrl(echoId, contentType, toneQualityId)
        }
        // Emits exactly one bean and then completes, both synchronously on the subscribing thread.
        emitter.onNext(musicPlayerChangePlayBean!!)
        emitter.onComplete()
    }

    private fun getSongUrl(
        echoId: Long, contentType: Int, toneQualityId: Int?
    ): Observable<DynaResponse<SongUrlResponse>> {
        // Moves the response to the Android main thread, so the player bean receives the URL
        // there.
        return ApiClient.legoApiService.getSongUrlRx(echoId, contentType, toneQualityId)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        // Observable.create defers the work until a subscriber arrives. Each subscription rebuilds
        // the bean and replaces the stored one.
        return Observable.create { emitter ->
            emitPlayableBean(emitter)
        }
    }

    override fun getContentReferrer() = ""

    override fun getGoerdynaContentSource() = contentSource

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        return getSongDetailDefaultImpl(contentType, echoId)
    }

    override fun loadMore() {
        // A single episode has nothing more to page in, so the call only logs.
        DynaLog.d("${SingleEchoPlayProcessor::class.java.simpleName}->loadMore, ignored")
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        // Content type 12 gets the speed feature; every other type gets play mode.
        return if (contentType == 12)
            MusicPlayManager.SupportFeature.SPEED
        else
            MusicPlayManager.SupportFeature.PLAY_MODE
    }

    override fun supportedPlaylist(): Boolean {
        return false
    }
}
