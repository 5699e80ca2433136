/*
 * Plays a user's play-record or favourites list of episodes, fetching it from the server in pages
 * of 30. When a list is passed in, the constructor wraps it straight into a
 * MusicPlayerChangePlayBean. Otherwise the constructor only turns an absolute index into a page
 * and an index within that page, and generatePlayableBean later fetches that page and builds the
 * bean. getSongDetail and loadMore add later pages through onLoadMore, which drops items already
 * held in a set and passes the new ones to the play bean. The play bean gets song URLs through
 * getSongUrl, which requests them on the IO scheduler and delivers results on the main thread.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.R
import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.baseutil.BaseObserver
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MusicDataBean
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import kotlin.math.max
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class MyMusicPlayProcessor(
    albumBean: EpisodesAlbumInfoModel,
    var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>? = null,
    newPosition: Int,
    private val isPlayRecords: Boolean = false,
    private var startEchoId: Long?,
    private val analyticsSourceInfo: PlayAnalyticsSourceInfo?,
) : BasePlayableAlbumProcessor<EpisodesAlbumInfoModel>(albumBean, newPosition, true) {

    /**
     * The referrer, the content source and both list requests all depend on isPlayRecords: play
     * records when true, collection otherwise.
     */
    override fun getContentReferrer(): String =
        if (isPlayRecords) "PLAYED_RECORD" else "FAVOURITE_RECORD"

    override fun getGoerdynaContentSource(): GoerdynaContentSource =
        if (isPlayRecords) {
            GoerdynaContentSource.PLAY_RECORDS
        } else {
            GoerdynaContentSource.COLLECTION
        }

    override val playAnalyticsSourceInfo: PlayAnalyticsSourceInfo?
        get() = analyticsSourceInfo

    private var isLoadingMore = false

    /**
     * The setter copies a non-null value into the current play bean before storing it in the base
     * class. The getter reads only super.position, so the backing field is written but never read.
     */
    override var position: Int? = null
        get() {
            return super.position
        }
        set(value) {
            value?.let {
                musicPlayerChangePlayBean?.position = it
            }
            super.position = value
            field = value
        }

    /**
     * Holds the items already loaded, so that items a later page repeats are not appended twice.
     * Matching depends on EpisodesBean equality.
     */
    private val songAlbumListHashSet = mutableSetOf<EpisodesBean>()

    /**
     * A contentType of 12 or 20 makes supportedFeature report only SPEED.
     */
    private val isRadioContent =
        albumBean.contentType == 12 || albumBean.contentType == 20

    private val legoApi = ApiClient.getLegoApiService()

    init {
        songAlbumListBean?.let {
            // 如果有传入的songAlbumListBean，直接构造MusicPlayerChangePlayBean对象
            if (it.items.getOrNull(position ?: -1)?.isPlayableEcho() != true) {
                // 如果初始播放位置不可播放，则寻找第一个可播放的歌曲
                position = it.items.indexOfFirst { item -> item.isPlayableEcho() }.coerceAtLeast(0)
            }
            // position is non-null here, because it was either already a playable index or was
            // just set. If no item is playable, indexOfFirst returns -1, which is clamped to 0.
            musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                albumBean,
                it,
                position!!,
                playWhenReady
            ) { echoId, contentType, toneQualityId ->
                getSongUrl(echoId, contentType, toneQualityId)
            }
            songAlbumListHashSet.clear()
            songAlbumListHashSet.addAll(it.items)
            // Works out how many pages the passed list covers, with a minimum of 1. For example,
            // 45 items give page 1 and 60 items give page 2.
            curPage = (it.items.size / 30).coerceAtLeast(1)
        } ?: run {
            if (newPosition >= 0) {
                // Splits an absolute index into a page and an in-page offset. For example, 65
                // gives page 65/30+1 = 3 and position 65-60 = 5. If curPage was already larger,
                // the offset can go below zero and is clamped to 0.
                curPage = max((newPosition.floorDiv(30) + 1).coerceAtLeast(1), curPage)
                position = (newPosition - (curPage - 1) * 30).coerceAtLeast(0)
            }
        }
    }

    // 获取歌曲URL
    private fun getSongUrl(echoId: Long, contentType: Int, toneQualityId: Int?): Observable<DynaResponse<SongUrlResponse>> {
        return ApiClient.getLegoApiService().getSongUrlRx(echoId, contentType, toneQualityId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * isLoadingMore lets only one page request run at a time. The success, error and error-code
     * callbacks all clear it, so a failed request still allows a later retry.
     */
    private fun onLoadMore(page: Int) {
        if (isLoadingMore) {
            return
        }
        isLoadingMore = true
        val pc = if (isPlayRecords) {
            legoApi.getRecordListRx(albumBean.contentType, page, 30)
        } else {
            legoApi.getCollectionListRx(albumBean.contentType, page, 30)
        }
        pc.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(addDisposable())
            .subscribe(object : BaseObserver<MusicDataBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DynaLog.e("获取歌单数据拉取更多失败", e)
                    isLoadingMore = false
                }

                override fun onErrorCode(t: DynaResponse<MusicDataBean>): Boolean {
                    isLoadingMore = false
                    return super.onErrorCode(t)
                }

                override fun onSuccess(t: MusicDataBean) {
                    // curPage advances only when the page brings new items, so a page made
                    // entirely of duplicates is requested again next time.
                    val filterResult = t.items.filter { bean -> !songAlbumListHashSet.contains(bean) }
                    if (!filterResult.isNullOrEmpty()) {
                        curPage = page
                        songAlbumListBean?.items?.let { items ->
                            (items as MutableList<EpisodesBean>).addAll(filterResult)
                            songAlbumListHashSet.addAll(t.items)
                        }
                    }
                    // The play bean is notified even when nothing is new, and the second argument
                    // then reports that no more items arrived.
                    musicPlayerChangePlayBean?.onLoadMore(filterResult, filterResult.isNotEmpty())
                    isLoadingMore = false
                }
            })
    }

    /**
     * The request for curPage starts only when the Observable is subscribed to. No schedulers are
     * set here, so the caller decides the threads.
     */
    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        return Observable.create { emitter ->
            val pc = if (isPlayRecords) {
                legoApi.getRecordListRx(albumBean.contentType, curPage, 30)
            } else {
                legoApi.getCollectionListRx(albumBean.contentType, curPage, 30)
            }
            pc.subscribe(object : BaseObserver<MusicDataBean>() {
                override fun onSuccess(t: MusicDataBean) {
                    songAlbumListBean = t as SongAlbumListBeanDetail<EpisodesBean>
                    songAlbumListHashSet.clear()
                    songAlbumListHashSet.addAll(t.items)
                    // startEchoId is used only on the first load and then cleared, so later
                    // reloads keep the current position instead of jumping back to it.
                    startEchoId?.let { echoId ->
                        startEchoId = null
                        val newPos = t.items.indexOfFirst { it.isPlayableEcho() && it.echoId == echoId }
                        if (newPos >= 0) {
                            position = newPos
                        }
                    }
                    if (t.items.getOrNull(position ?: -1)?.isPlayableEcho() != true) {
                        // 如果当前播放位置不可播放，则寻找第一个可播放的歌曲
                        position = Math.max(0, t.items.indexOfFirst { item -> item.isPlayableEcho() })
                    }

                    musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                        albumBean,
                        t,
                        position!!,
                        playWhenReady
                    ) { echoId, contentType, toneQualityId ->
                        getSongUrl(echoId, contentType, toneQualityId)
                    }
                    // The bean is emitted once and the stream completes, so subscribers receive a
                    // single value.
                    emitter.onNext(musicPlayerChangePlayBean!!)
                    emitter.onComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    emitter.onError(e)
                    DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
                    DynaToast.show(R.string.get_song_list_error)
                }

                override fun onErrorCode(t: DynaResponse<MusicDataBean>): Boolean {
                    // Turns a server error code into a stream error that carries the server's
                    // message.
                    emitter.onError(Exception(t.message))
                    return super.onErrorCode(t)
                }
            })
        }
    }

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        // Both songAlbumListBean and musicPlayerChangePlayBean must already be set, either in the
        // constructor or by generatePlayableBean. The next page is requested ahead of time when
        // the current item is the last one loaded and the list is not yet complete. For example,
        // with 30 items loaded, index 29 and a total of 45, page curPage+1 is fetched.
        val bean = songAlbumListBean!!.items[musicPlayerChangePlayBean!!.position]
        if (songAlbumListBean!!.items.size <= musicPlayerChangePlayBean!!.position + 1 &&
            songAlbumListBean!!.items.size != songAlbumListBean!!.total
        ) {
            onLoadMore(curPage + 1)
        }
        return getSongDetailDefaultImpl(contentType = bean.contentType, echoId = bean.echoId)
    }

    /**
     * Repeated calls cannot stack requests because onLoadMore is guarded by isLoadingMore.
     */
    override fun loadMore() {
        onLoadMore(curPage + 1)
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        // 广播类型只返回SPEED特性
        if (isRadioContent) {
            return MusicPlayManager.SupportFeature.SPEED
        }

        return super.supportedFeature()
    }

    companion object {
        const val PRE_LOAD_LIST_OFFSET = 0
    }
}
