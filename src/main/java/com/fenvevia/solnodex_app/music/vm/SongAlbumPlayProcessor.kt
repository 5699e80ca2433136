/*
 * Plays an album's episode list, fetched in pages of 30, through the album-playing base class. A
 * list passed to the constructor is used at once; otherwise generatePlayableBean fetches page 1,
 * picks a playable starting position and emits one MusicPlayerChangePlayBean. Later pages are
 * appended by onLoadMore, either on request or when getSongDetail reaches the last loaded item. A
 * linked set of episodes already seen filters out duplicates. curPage, the stored list, the set
 * and the bean are shared state that each successful load updates together.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.vm.repository.SongListRepository
import com.solnodex.baseutil.BaseObserver
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import kotlin.math.max
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class SongAlbumPlayProcessor(
    albumBean: EpisodesAlbumInfoModel,
    var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>? = null,
    position: Int? = null,
    var playSequence: Boolean? = true,
    val contentSource: GoerdynaContentSource = GoerdynaContentSource.ALBUM_DETAILS,
    private val analyticsSourceInfo: PlayAnalyticsSourceInfo? = null
) :
    BasePlayableAlbumProcessor<EpisodesAlbumInfoModel>(
        albumBean,
        position,
        true
    ) {

    private val repo = SongListRepository()
    /**
     * Guards onLoadMore so only one page request runs at a time; every callback clears it.
     */
    private var isLoadingMore = false


    /**
     * Mirrors the items of songAlbumListBean, so onLoadMore can drop episodes already in the list.
     */
    private val songAlbumListHashSet = linkedSetOf<EpisodesBean>()

    companion object {
        const val PRE_LOAD_LIST_OFFSET: Int = 0
    }

    init {
        // A supplied list becomes a bean right away, so playback needs no network call first.
        songAlbumListBean?.let {
            // Fall back to the first playable episode when the requested one can't be played
            val selectedItem = it.items.getOrNull(position ?: -1)
            if (selectedItem == null || !selectedItem.isPlayableEcho()) {
                // Assigning here goes through the overridden position setter below.
                this.position = max(0, it.items.indexOfFirst { it.isPlayableEcho() })
            }
            musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                albumBean,
                it,
                this.position!!,
                playWhenReady
            ) { echoId, contentType, toneQualityId ->
                getSongUrl(echoId, contentType, toneQualityId)
            }
            songAlbumListHashSet.clear()
            songAlbumListHashSet.addAll(it.items)
        }
        // The page is derived from how many items were supplied. For example, 65 items give 65 /
        // 30 = 2, so the next load asks for page 3. Fewer than 30 items give 0, which max raises
        // to 1.
        val page = if (songAlbumListBean != null && songAlbumListBean!!.items != null) {
            songAlbumListBean!!.items.size / 30
        } else {
            curPage
        }
        curPage = max(page, 1)
    }

    private fun emitSongList(emitter: ObservableEmitter<MusicPlayerChangePlayBean>) {
        // Always requests page 1 with 30 items, which replaces any list given to the constructor.
        repo.getSongList(
            albumBean.echoId,
            albumBean.contentType,
            1,
            30,
        ).observeOn(AndroidSchedulers.mainThread()).compose(
            addDisposable()
        ).subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // A failed first page reaches the subscriber as an error, so no bean is emitted.
                emitter.onError(e)
                DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
            }

            override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                // The server's message is forwarded to the subscriber before the base observer
                // handles the error code.
                emitter.onError(Exception(t.message))
                return super.onErrorCode(t)
            }

            override fun onSuccess(result: SongAlbumListBeanDetail<EpisodesBean>) {
                songAlbumListBean = result
                // A fresh first page resets paging and the duplicate set, so later loads continue
                // from page 2.
                curPage = 1
                songAlbumListHashSet.clear()
                songAlbumListHashSet.addAll(result.items)
                fillAlbumName(result)
                // This is the same fallback as in init. For example, if the requested position 4
                // is not playable and index 2 is the first playable item, playback starts at 2.
                val selectedItem = result.items.getOrNull(position ?: -1)
                if (selectedItem == null || !selectedItem.isPlayableEcho()) {
                    position = max(0, result.items.indexOfFirst { it.isPlayableEcho() })
                }
                musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
                    albumBean,
                    result,
                    position!!,
                    playWhenReady
                ) { echoId, contentType, toneQualityId ->
                    getSongUrl(echoId, contentType, toneQualityId)
                }
                emitter.onNext(musicPlayerChangePlayBean!!)
                emitter.onComplete()
            }
        })
    }

    private fun fillAlbumName(result: SongAlbumListBeanDetail<EpisodesBean>) {
        // Only album-detail sources overwrite each episode's album name with the current album's
        // name.
        if (contentSource == GoerdynaContentSource.ALBUM_DETAILS) {
            result.items.forEach {
                it.albumName = albumBean.name
            }
        }
    }

    private fun getSongUrl(
        echoId: Long, contentType: Int, toneQualityId: Int?
    ): Observable<DynaResponse<SongUrlResponse>> {
        return ApiClient.legoApiService.getSongUrlRx(echoId, contentType, toneQualityId)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun onLoadMore(index: Int) {
        if (isLoadingMore) {
            return
        }
        isLoadingMore = true
        repo.getSongList(
            albumBean.echoId, albumBean.contentType, index, 30
        ).observeOn(AndroidSchedulers.mainThread()).compose(
            addDisposable()
        ).subscribe(object : BaseObserver<SongAlbumListBeanDetail<EpisodesBean>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                DynaLog.w("MusicPlayManager getSongListBy error ${e.message}")
                // A failed page only logs and releases the guard, so a later call asks for the
                // same page again.
                isLoadingMore = false
            }

            override fun onErrorCode(t: DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>): Boolean {
                isLoadingMore = false
                return super.onErrorCode(t)
            }

            override fun onSuccess(result: SongAlbumListBeanDetail<EpisodesBean>) {
                fillAlbumName(result)
                // Drops episodes the set already holds, judged by EpisodesBean equality.
                val temp = result.items.filter {
                    !songAlbumListHashSet.contains(it)
                }
                if (temp.isNotEmpty()) {
                    // curPage advances only when the page brought new episodes. Otherwise the next
                    // load requests the same page number.
                    curPage = index
                    (songAlbumListBean?.items as MutableList<EpisodesBean>?)?.apply {
                        // Appends to the stored list in place and adds the same episodes to the
                        // set, keeping the two in step.
                        addAll(temp)
                        songAlbumListHashSet.addAll(temp)
                    }
                    songAlbumListBean?.total = result.total
                }
                // The bean is notified even when nothing is new; the flag tells it whether items
                // arrived.
                musicPlayerChangePlayBean?.onLoadMore(temp, temp.isNotEmpty())
                isLoadingMore = false
            }
        })
    }


    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        return Observable.create { emitter ->
            emitSongList(emitter)
        }
    }

    override fun getContentReferrer(): String {
        // Album-detail sources report SONG_LIST; all other sources report ALBUM_LIST.
        return if (contentSource == GoerdynaContentSource.ALBUM_DETAILS) {
            "SONG_LIST"
        } else {
            "ALBUM_LIST"
        }
    }

    override fun getGoerdynaContentSource() = contentSource

    override val playAnalyticsSourceInfo: PlayAnalyticsSourceInfo? get() = analyticsSourceInfo

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        // Requires songAlbumListBean to be set. The index comes from the bean and defaults to 0
        // when no bean exists.
        val echoBean = songAlbumListBean!!.items[musicPlayerChangePlayBean?.position ?: 0]
        // Preload the next page when the current item is the last loaded one
        if (songAlbumListBean!!.items.size <= (musicPlayerChangePlayBean?.position ?: 0) + 1
            && songAlbumListBean!!.items.size != songAlbumListBean!!.total
        ) {
            // For example, with 30 items loaded, a total of 45 and position 29, the checks 30 <=
            // 30 and 30 != 45 both hold. Page curPage + 1 is then requested while this item's
            // detail is fetched.
            onLoadMore(curPage + 1)
        }
        return getSongDetailDefaultImpl(echoBean.contentType, echoBean.echoId)
    }

    override fun loadMore() {
        // Asks for the page after the last one that added items; the guard in onLoadMore drops
        // overlapping calls.
        onLoadMore(curPage + 1)
    }

    override var position: Int?
        get() {
            return super.position
        }
        set(value) {
            // A non-null value also moves the bean's position, so the player follows it. A null
            // value leaves the bean alone but is still stored in the base property.
            musicPlayerChangePlayBean?.apply {
                value?.let {
                    this.position = it
                }
            }
            super.position = value
            lastPosition = value
        }
    private var lastPosition: Int? = null


    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        // Albums of content type 20 get the speed feature; all others get play mode.
        return if (albumBean.contentType == 20)
            MusicPlayManager.SupportFeature.SPEED
        else
            MusicPlayManager.SupportFeature.PLAY_MODE
    }
}
