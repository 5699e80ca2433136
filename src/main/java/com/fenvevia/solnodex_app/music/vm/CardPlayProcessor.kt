/*
 * Supplies the player with a card's episode list and keeps adding episodes as playback nears the
 * end. generatePlayableBean builds the list either from the CardListDetail passed in or, when that
 * is null, from a getMultiCardInfoRx request. It then wraps the list in a
 * MusicPlayerChangePlayBean that fetches stream URLs through getSongUrl. getSongDetail and
 * onLoadMore read songAlbumListBean, which is lateinit and assigned in generatePlayableBean, so
 * that call must finish first. Load-more appends to the same items list, skips echoIds already
 * seen only for the classification source, and allows one request at a time.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.baseutil.BaseObserver
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * 卡片式播放歌曲列表，推荐、分类使用
 */
class CardPlayProcessor(
    val contentType: Int,
    val cardId: Int,
    private val cardListDetail: CardListDetail?,
    private val contentSource: GoerdynaContentSource,
    private val analyticsSourceInfo: PlayAnalyticsSourceInfo,
) : BasePlayableAlbumProcessor<RadioAlbumInfoModelModel>(
    RadioAlbumInfoModelModel(
        -1,
        contentType,
        emptyList(),
        Action("")
    ), position = 0, playWhenReady = true
) {
    /**
     * Stays 0 until a list is first built, then is refreshed on each build and on each successful
     * load-more; it is exposed through dataTimestamp.
     */
    private var currentDataTimestamp = 0L

    /**
     * Set before a load-more request and cleared on success, error and error code, so repeated
     * triggers during a request are ignored.
     */
    private var isLoadingMore = false

    lateinit var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>

    /**
     * Records every echoId added so far, for classification only; for other sources it is null, so
     * the later contains check is never true and nothing is filtered out.
     */
    private val cardPlayListHashSet: MutableSet<Long>? =
        if (contentSource == GoerdynaContentSource.CLASSIFICATION) LinkedHashSet() else null

    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        return if (cardListDetail != null) {
            tryPreloadCover(listOf(cardListDetail))
            // Prefers currentEpisode when it is non-empty, otherwise converts episodes; if both
            // are null the list starts empty.
            val list = cardListDetail.currentEpisode?.takeIf { it.isNotEmpty() }?.toMutableList()
                ?: ArrayList<EpisodesBean>().apply {
                    addAll(
                        cardListDetail.episodes?.map { it.toEpisodesBean() } ?: emptyList()
                    )
                }
            songAlbumListBean = SongAlbumListBeanDetail(
                null, contentType, -1,
                items = list
            )
            // Seeds the duplicate filter with the initial episodes so that load-more cannot add
            // them again.
            cardPlayListHashSet?.addAll(songAlbumListBean.items.map { it.echoId })
            // Hands the bean the current position (0 from the constructor unless changed), so the
            // position setter can keep the two in step from here on.
            musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                albumBean,
                songAlbumListBean,
                position!!,
                playWhenReady,
                ::getSongUrl
            )
            currentDataTimestamp = System.currentTimeMillis()
            val playBean = musicPlayerChangePlayBean
            // Emits the ready bean at once, with no network call.
            Observable.just(playBean!!)
        } else {
            // No card data was supplied, so the card is fetched first, and the bean is emitted
            // only once the response arrives on the main thread.
            Observable.create { emitter: ObservableEmitter<MusicPlayerChangePlayBean> ->
                ApiClient.legoApiService.getMultiCardInfoRx(cardId.toString(), 1, 3)
                    .observeOn(AndroidSchedulers.mainThread()).compose(addDisposable()).subscribe(object :
                        BaseObserver<ListEntity<CardListDetail>>() {
                        override fun onSuccess(result: ListEntity<CardListDetail>) {
                            tryPreloadCover(result.items ?: emptyList())
                            val songList = result.items?.firstOrNull()?.episodes
                                ?.map { it.toEpisodesBean() }
                                ?: emptyList()
                            // A missing index also counts as not playable. Example: if position 0
                            // is not playable and index 1 is, position becomes 1; if none are
                            // playable, indexOfFirst gives -1 and maxOf clamps it to 0.
                            val playable = songList.getOrNull(position ?: -1)?.isPlayableEcho()
                            if (playable != true) {
                                val findIndex =
                                    songList.indexOfFirst {
                                        it.isPlayableEcho()
                                    }
                                position = maxOf(0, findIndex)
                            }
                            songAlbumListBean = SongAlbumListBeanDetail(
                                null, contentType, -1,
                                items = ArrayList<EpisodesBean>().apply { addAll(songList) }
                            )
                            cardPlayListHashSet?.addAll(songList.map { it.echoId })
                            musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                                albumBean,
                                songAlbumListBean,
                                position!!,
                                playWhenReady,
                                ::getSongUrl
                            )
                            currentDataTimestamp = System.currentTimeMillis()
                            // Emits exactly one bean and then completes.
                            emitter.onNext(musicPlayerChangePlayBean!!)
                            emitter.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Network failures reach the subscriber as errors.
                            emitter.onError(e)
                            DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
                        }

                        override fun onErrorCode(t: DynaResponse<ListEntity<CardListDetail>>): Boolean {
                            // A server error code completes the stream without emitting a bean.
                            emitter.onComplete()
                            return super.onErrorCode(t)
                        }
                    })
            }
        }
    }

    /**
     * Adds the card id to every URL request and delivers the response on the main thread.
     */
    private fun getSongUrl(echoId: Long, contentType: Int, quality: Int?): Observable<DynaResponse<SongUrlResponse>> {
        DynaLog.d("getSongUrl($echoId, $contentType, $quality)")
        return ApiClient.legoApiService
            .getSongUrlRx(echoId, contentType, quality, cardId)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override val playAnalyticsSourceInfo: PlayAnalyticsSourceInfo = analyticsSourceInfo

    override val dataTimestamp: Long get() = currentDataTimestamp

    override fun isPlayPreviousEnable(): Boolean = false

    override var position: Int?
        get() = super.position
        set(value) {
            // The bean and the base class both store the position, so each write updates both.
            if (value != null) musicPlayerChangePlayBean?.position = value
            super.position = value
        }


    override fun getSongDetail(): Observable<EpisodesPlayable> {
        // Example: for classification with 20 items, 20 - 5 = 15, so load-more starts once the
        // bean's position reaches 15; for other sources it starts at 18. The request is
        // asynchronous, so the episode returned below is not affected by it.
        val threshold = if (isClassification()) 5 else 2
        // 接近列表末尾时加载更多
        if ((songAlbumListBean.items.size - threshold) <= (musicPlayerChangePlayBean?.position
                ?: 0)
        ) {
            onLoadMore()
        }
        // Reads the episode at the bean's current position, not at the base class's position.
        val bean =
            songAlbumListBean.items.getOrNull(musicPlayerChangePlayBean?.position ?: -1)!!
        return getSongDetailDefaultImpl(bean.contentType!!, bean.echoId)
    }

    override fun checkNextIndex(currentIndex: Int, nextIndex: Int): Int {
        // For recommendations, the proposed nextIndex is ignored and playback always moves to the
        // following index.
        return if (contentSource == GoerdynaContentSource.RECOMMEND) {
            currentIndex + 1
        } else {
            super.checkNextIndex(currentIndex, nextIndex)
        }
    }

    fun isClassification() = contentSource == GoerdynaContentSource.CLASSIFICATION

    override fun loadMore() {
        onLoadMore()
    }

    private fun onLoadMore() {
        if (isLoadingMore) return
        isLoadingMore = true
        // Sends the same request and parameters as the initial fetch, and relies on the response
        // filter below to drop repeats.
        ApiClient.legoApiService.getMultiCardInfoRx(cardId.toString(), 1, 3)
            .observeOn(AndroidSchedulers.mainThread()).compose(addDisposable()).subscribe(object :
                BaseObserver<ListEntity<CardListDetail>>() {
                override fun onSuccess(result: ListEntity<CardListDetail>) {
                    tryPreloadCover(result.items ?: emptyList())
                    currentDataTimestamp = System.currentTimeMillis()
                    // Keeps only episodes whose echoId is not yet in the set and records each one
                    // as it passes, so duplicates within a single response are also dropped.
                    val list =
                        result.items?.firstOrNull()?.episodes?.filter {
                            cardPlayListHashSet
                                ?.contains(it.echoId) != true
                        }?.map {
                            cardPlayListHashSet?.add(it.echoId)
                            it.toEpisodesBean()
                        } ?: emptyList()
                    (songAlbumListBean.items as MutableList<EpisodesBean>).addAll(list)
                    // The second argument tells the bean whether this batch added anything.
                    musicPlayerChangePlayBean?.onLoadMore(list, list.isNotEmpty())
                    isLoadingMore = false
                    DynaLog.i("CardPlayProcessor  onLoadMore ${list.size}")
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    DynaLog.w("CardPlayProcessor getSongListBy error ${e.message}")
                    isLoadingMore = false
                }

                override fun onErrorCode(t: DynaResponse<ListEntity<CardListDetail>>): Boolean {
                    isLoadingMore = false
                    return super.onErrorCode(t)
                }
            })
    }

    private fun tryPreloadCover(result: List<CardListDetail>) {
        // Cover images are preloaded only for the recommend source.
        if (contentSource != GoerdynaContentSource.RECOMMEND) return
        result.forEach { entity ->
            entity.episodes?.forEach {
                it.pic.preloadImage()
            }
        }
    }

    /**
     * Every play from this processor reports the same fixed referrer string.
     */
    override fun getContentReferrer(): String? = "RECOMMAND"

    override fun getGoerdynaContentSource(): GoerdynaContentSource {
        return contentSource
    }

    /**
     * Together with supportedFeature, this reports no playlist or extra player features for card
     * playback.
     */
    override fun supportedPlaylist(): Boolean {
        return false
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        return MusicPlayManager.SupportFeature.NONE
    }
}
