/*
 * Builds a play queue from a server list fetched by the album's echo ids, pages in more songs as
 * playback nears the end, and gives the player a way to look up each song's URL.
 * generatePlayableBean fetches page 1, picks a playable start index and emits one
 * MusicPlayerChangePlayBean, which the processor keeps. getSongDetail then reads the current index
 * from that bean and may call onLoadMore, which appends only unseen songs to the shared list and
 * tells the bean. generatePlayableBean must finish before getSongDetail runs, because
 * songAlbumListBean is lateinit.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.baseutil.BaseObserver
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

@Deprecated("之前频道页的推荐列表播放模式，已弃用")
class EchoIdsPlayProcessor(
        albumBean: ClassificationAlbumGroupInfoModel,
        startPosition: Int = 0) : BasePlayableAlbumProcessor<ClassificationAlbumGroupInfoModel>(albumBean, startPosition, true) {

    companion object {
        /**
         * A load starts once the current index reaches size minus this offset; with 30 items,
         * indexes 28 and 29 trigger it.
         */
        const val PRE_LOAD_LIST_OFFSET = 2
    }

    /**
     * Handed by reference to MusicPlayerChangePlayBean so the player can resolve a song's URL;
     * results arrive on the main thread.
     */
    fun getSongUrl(echoId: Long, contentType: Int, toneQualityId: Int?): Observable<DynaResponse<SongUrlResponse>> {
        return ApiClient.legoApiService.getSongUrlRx(
                echoId = echoId,
                contentType = contentType,
                toneId = toneQualityId,
        ).observeOn(AndroidSchedulers.mainThread())
    }

    private val echoIds = albumBean.echoIds?.joinToString(",") ?: ""
    /**
     * Content type 40 selects the RECOMMAND referrer and makes paging ignore the server's total.
     */
    private val isContentType40 = albumBean.contentType == 40

    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        // Each subscription sends a fresh page-1 request; both transport errors and error codes
        // fail the emitter.
        return Observable.create { emitter ->
            ApiClient.legoApiService.getRandomMusicListRx(echoIds = echoIds, contentType = albumBean.contentType, pageNo = 1, pageSize = 30)
                    .observeOn(AndroidSchedulers.mainThread()).compose(addDisposable())
                    .subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            emitter.onError(e)
                            DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
                        }

                        override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                            emitter.onError(Exception(t.message))
                            return super.onErrorCode(t)
                        }

                        override fun onSuccess(t: SongAlbumListBeanDetail<EpisodesBean>) {
                            // Page 1 replaces the list and resets the set used to drop duplicates
                            // on later pages.
                            songAlbumListBean = t
                            songAlbumListHashSet.clear()
                            songAlbumListHashSet.addAll(t.items)
                            // A null position maps to -1, so getOrNull gives null and the first
                            // playable song is chosen; with items [unplayable, playable] the
                            // position becomes 1, and with none playable indexOfFirst's -1 is
                            // raised to 0.
                            if (t.items.getOrNull(position ?: -1)?.isPlayableEcho() != true) {
                                // 当前位置的歌曲不可播放时，切换到第一首可播放的歌曲
                                position = songAlbumListBean.items.indexOfFirst { it.isPlayableEcho() }.coerceAtLeast(0)
                            }
                            // The non-null assertion holds because the branch above either kept a
                            // valid position or assigned one.
                            MusicPlayerChangePlayBean(albumBean, t, position!!, playWhenReady, this@EchoIdsPlayProcessor::getSongUrl).run {
                                musicPlayerChangePlayBean = this
                                emitter.onNext(this)
                                emitter.onComplete()
                            }
                        }
                    })
        }
    }

    private val lock = Any()

    /**
     * Blocks overlapping page requests; each of the three outcomes below clears it.
     */
    private var isLoadingMore = false
    private fun onLoadMore(index: Int) {
        if (isLoadingMore) return
        isLoadingMore = true
        ApiClient.legoApiService.getRandomMusicListRx(echoIds = echoIds, contentType = albumBean.contentType, pageNo = index, pageSize = 30).observeOn(AndroidSchedulers.mainThread()).compose(addDisposable())
                .subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
                        isLoadingMore = false
                    }

                    override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                        isLoadingMore = false
                        return super.onErrorCode(t)
                    }

                    override fun onSuccess(t: SongAlbumListBeanDetail<EpisodesBean>) {
                        // Songs already in the set are dropped, so repeats across pages are never
                        // added twice.
                        val list = t.items.filter { it !in songAlbumListHashSet }
                        if (list.isNotEmpty()) {
                            // curPage moves only when new songs arrive; if page 2 holds only known
                            // songs, curPage stays 1 and the next load asks for page 2 again.
                            curPage = index
                            (songAlbumListBean.items as MutableList<EpisodesBean>).addAll(list)
                            songAlbumListHashSet.addAll(list)
                            // The flag tells the bean whether anything was appended.
                            musicPlayerChangePlayBean?.onLoadMore(list, true)
                        } else {
                            musicPlayerChangePlayBean?.onLoadMore(list, false)
                        }
                        isLoadingMore = false
                    }
                })
    }

    private var lastPosition: Int? = null

    override var position: Int?
        get() = super.position
        set(value) {
            // The bean is updated first, so getSongDetail reads the new index.
            value?.let { musicPlayerChangePlayBean?.position = it }
            super.position = value
            lastPosition = value
        }

    override fun supportedPlaylist(): Boolean = false

    private lateinit var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>
    private val songAlbumListHashSet = LinkedHashSet<EpisodesBean>()

    override fun getContentReferrer(): String {
        return if (isContentType40) "RECOMMAND" else "ALBUM_LIST"
    }

    override fun getGoerdynaContentSource(): GoerdynaContentSource {
        return GoerdynaContentSource.CLASSIFICATION
    }

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        // The index comes from the bean, not from this processor's position.
        val song = songAlbumListBean.items[musicPlayerChangePlayBean!!.position]
        // With 30 items, a total of 45 and index 28, the check passes and page curPage + 1 is
        // requested; other types stop once the size equals the total.
        if (songAlbumListBean.items.size - PRE_LOAD_LIST_OFFSET <= musicPlayerChangePlayBean!!.position) {
            if (!isContentType40) {
                if (songAlbumListBean.items.size != songAlbumListBean.total) {
                    onLoadMore(curPage + 1)
                }
            } else {
                onLoadMore(curPage + 1)
            }
        }

        return getSongDetailDefaultImpl(contentType = song.contentType, echoId = song.echoId)
    }

    override fun loadMore() {
        // Requests the next page with no end check; only the in-flight flag can block it.
        onLoadMore(curPage + 1)
    }
}
