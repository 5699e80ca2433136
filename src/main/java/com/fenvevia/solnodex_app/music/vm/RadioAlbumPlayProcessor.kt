/*
 * Plays a radio-style album whose episode list comes from getRadioAlbumRx, keyed by content type,
 * card id and echo id, and refills it from the same request as playback nears the end.
 * generatePlayableBean makes the first fetch, moves the start position to a playable item, and
 * builds the MusicPlayerChangePlayBean whose URL proxy calls getSongUrlRx with the card id.
 * getSongDetail starts onLoadMore once the current index reaches the last two items. The new page
 * is passed to the bean, and songAlbumListBean's items are then replaced with the player's
 * playlist. currentDataTimestamp records when data last arrived.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.baseutil.BaseObserver
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import java.util.ArrayList
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

@Deprecated("过时的播放类型")
class RadioAlbumPlayProcessor(
    albumBean: RadioAlbumInfoModelModel,
    private val cardId: Int,
    private var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>? = null,
    position: Int? = 0,
    playWhenReady: Boolean = true,
) : BasePlayableAlbumProcessor<RadioAlbumInfoModelModel>(
    albumBean = albumBean, position = position, playWhenReady = playWhenReady
) {
    /**
     * Copy constructor that keeps the other processor's album, card id and play flag but drops its
     * list, so the next generatePlayableBean fetches again; a null position keeps the source
     * processor's position.
     */
    constructor(
        songAlbumPlayProcessor: RadioAlbumPlayProcessor,
        position: Int?,
    ) : this(
        albumBean = songAlbumPlayProcessor.albumBean,
        cardId = songAlbumPlayProcessor.cardId,
        songAlbumListBean = null,
        position = position ?: songAlbumPlayProcessor.position,
        playWhenReady = songAlbumPlayProcessor.playWhenReady
    )

    /**
     * Stays zero until the first successful fetch and is exposed through dataTimestamp.
     */
    private var currentDataTimestamp = 0L

    /**
     * Ignores nextIndex and always advances by one, e.g. current index 4 gives 5 whatever index
     * was suggested.
     */
    override fun checkNextIndex(currentIndex: Int, nextIndex: Int): Int {
        return currentIndex + 1
    }

    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        // The request is only issued on subscription; results are observed on the main thread, and
        // the subscription is passed through addDisposable.
        return Observable.create<MusicPlayerChangePlayBean> { emitter ->
            ApiClient.legoApiService.getRadioAlbumRx(contentType = albumBean.contentType, cardId = cardId, echoId = albumBean.echoId)
                .observeOn(AndroidSchedulers.mainThread()).compose(addDisposable())
                .subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
                    override fun onSuccess(result: SongAlbumListBeanDetail<EpisodesBean>) {
                        songAlbumListBean = result
                        val items = result.items
                        // 当前位置不可播放时，跳到第一个可播放的条目
                        val currentItem = items.getOrNull(position ?: -1)
                        // A null position looks up index -1, which getOrNull turns into null, so a
                        // missing position is handled like an unplayable one. Example: with items
                        // [unplayable, playable, playable] and position 0, the position moves to
                        // 1. If no item is playable, indexOfFirst returns -1 and max clamps it to
                        // 0.
                        if (currentItem == null || !currentItem.isPlayableEcho()) {
                            position = Math.max(0, items.indexOfFirst {
                                it.isPlayableEcho()
                            })
                        }
                        // The !! holds: either the branch above assigned a position, or
                        // currentItem was found, which needs a non-null position.
                        musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                            albumBean,
                            result,
                            position!!,
                            playWhenReady,
                            { echoId, contentType, toneQualityId ->
                                DynaLog.d("getSongUrl($echoId, $contentType, $toneQualityId)")
                                getSongUrl(echoId, contentType, toneQualityId)
                            }
                        )
                        // Set only on success, so dataTimestamp marks the last list that was
                        // received.
                        currentDataTimestamp = System.currentTimeMillis()
                        emitter.onNext(musicPlayerChangePlayBean!!)
                        emitter.onComplete()
                    }

                    // A server error code completes the stream without emitting, so the caller
                    // gets neither a bean nor an error.
                    override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                        emitter.onComplete()
                        return super.onErrorCode(t)
                    }

                    // Transport failures are forwarded to the caller as onError after the base
                    // observer's own handling.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        emitter.onError(e)
                        DynaLog.w("MusicPlayManager getSongListBy error " + e.message)
                    }

                })
        }
    }

    override fun getContentReferrer(): String = "RADIO"

    private fun getSongUrl(echoId: Long, contentType: Int, toneQualityId: Int?): Observable<DynaResponse<SongUrlResponse>> {
        // Every URL request carries the card id, and results are delivered on the main thread.
        return ApiClient.legoApiService.getSongUrlRx(echoId, contentType, toneQualityId, cardId)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Blocks overlapping fetches; each of the three callbacks below resets it, whatever the
     * outcome.
     */
    private var isLoadingMore = false

    private fun onLoadMore(
    ) {
        if (isLoadingMore) {
            return
        }
        isLoadingMore = true
        // Repeats exactly the request used for the first load, and each response is treated as a
        // new page to append.
        ApiClient.legoApiService.getRadioAlbumRx(contentType = albumBean.contentType, cardId = cardId, echoId = albumBean.echoId)
            .observeOn(AndroidSchedulers.mainThread()).compose(addDisposable())
            .subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
                override fun onSuccess(result: SongAlbumListBeanDetail<EpisodesBean>) {
                    DynaLog.i("RadioAlbumPlayProcessor  onLoadMore ${result.items.size}")
                    currentDataTimestamp = System.currentTimeMillis()
                    // The bean receives the new items together with whether the page was
                    // non-empty.
                    musicPlayerChangePlayBean?.onLoadMore(result.items, result.items.isNotEmpty())
                    songAlbumListBean?.run {
                        // The local list is then replaced by the player's playlist, or by an empty
                        // list when there is no status manager, so later index checks use the
                        // player's list.
                        this.items = MusicPlayManager.getMusicPlayerStatusManager()?.playList ?: ArrayList()
                    }
                    isLoadingMore = false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    DynaLog.w("RadioAlbumPlayProcessor getSongListBy error " + e.message)
                    isLoadingMore = false
                }

                override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                    isLoadingMore = false
                    return super.onErrorCode(t)
                }

            })
    }

    override val dataTimestamp: Long get() = currentDataTimestamp

    override fun getGoerdynaContentSource(): GoerdynaContentSource = GoerdynaContentSource.RECOMMEND

    private var lastPosition: Int? = null

    /**
     * The setter pushes a non-null value into the bean first, then into the base property, then
     * into lastPosition; the getter reads only the base value.
     */
    override var position: Int?
        get() = super.position
        set(position) {
            position?.let { musicPlayerChangePlayBean?.position = it }
            super.position = position
            lastPosition = position
        }

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        // Example: with 10 items, positions 8 and 9 start a load and position 7 does not. Both !!
        // require generatePlayableBean to have succeeded first.
        if (songAlbumListBean!!.items.size - 2 <= musicPlayerChangePlayBean!!.position) {//剩余2首时加载更多
            onLoadMore()
        }
        // The fetch above is asynchronous, so this index uses the list as it is now, not the
        // appended one.
        val item = songAlbumListBean!!.items.get(musicPlayerChangePlayBean!!.position)

        // The detail comes from the base class's default lookup, using the item's content type and
        // echo id.
        return getSongDetailDefaultImpl(item.contentType, item.echoId)
    }

    override fun loadMore() {
       // Public entry point that goes through the same isLoadingMore guard.
       onLoadMore()
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        return MusicPlayManager.SupportFeature.NONE
    }

    /**
     * Unlike the preview processor, this one offers no playlist.
     */
    override fun supportedPlaylist(): Boolean {
        return false
    }
}
