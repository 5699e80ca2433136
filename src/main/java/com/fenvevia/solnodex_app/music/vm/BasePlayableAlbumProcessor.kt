/*
 * Base for turning an album item into the bean that feeds the music player, with subclasses
 * supplying song details, bean generation, paging, content source and referrer. playableBean hands
 * out the stored musicPlayerChangePlayBean when one is set, else asks generatePlayableBean.
 * Background work runs in an IO coroutine scope and Rx subscriptions are tracked in
 * compositeDisposable. onClear tears both down, and from then on addDisposable disposes new
 * subscriptions at once. Equality rests on album, position and playWhenReady.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable

abstract class BasePlayableAlbumProcessor<T : BaseAlbumItemInfoBean>(
    open var albumBean: T,
    open var position: Int? = null,
    open var playWhenReady: Boolean = true
) {

    val compositeDisposable = CompositeDisposable()
    var curPage: Int = 1

    val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * The getter runs on every read, so while musicPlayerChangePlayBean is null each read calls
     * generatePlayableBean anew.
     */
    val playableBean: Observable<MusicPlayerChangePlayBean>
        get() = musicPlayerChangePlayBean?.let { Observable.just(it) } ?: generatePlayableBean()

    var musicPlayerChangePlayBean: MusicPlayerChangePlayBean? = null

    abstract fun getSongDetail(): Observable<EpisodesPlayable>

    abstract fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean>

    abstract fun loadMore()

    abstract fun getGoerdynaContentSource(): GoerdynaContentSource

    abstract fun getContentReferrer(): String?

    open val dataTimestamp: Long
        get() = 0L

    open fun isPlayPreviousEnable() = true
    /**
     * The default keeps the proposed index, so checkNextIndex(3, 4) returns 4.
     */
    open fun checkNextIndex(currentIndex: Int, nextIndex: Int): Int = nextIndex

    open val playAnalyticsSourceInfo: PlayAnalyticsSourceInfo?
        get() = null

    open fun supportedFeature(): MusicPlayManager.SupportFeature = MusicPlayManager.SupportFeature.PLAY_MODE

    private var isCleared = false

    open fun supportedPlaylist(): Boolean = true

    open fun supportOfflinePlay() = false

    fun getSongDetailDefaultImpl(contentType: Int, echoId: Long): Observable<EpisodesPlayable> =
        Observable.create { emitter ->
            val job = coroutineScope.launch {
                val song = EchoDetailsHelper.getEchoDetails(contentType, echoId)
                if (song == null) {
                    // tryOnError does not route the error to the global RxJava handler if the
                    // subscriber has already disposed.
                    emitter.tryOnError(Exception("getSongDetail error"))
                } else {
                    emitter.onNext(song)
                    emitter.onComplete()
                }
            }
            // Disposing the subscription cancels the fetch coroutine.
            emitter.setCancellable { job.cancel() }
        }

    fun onClear() {
        // Set first so addDisposable sees the cleared state even for subscriptions arriving during
        // teardown.
        isCleared = true
        compositeDisposable.dispose()
        coroutineScope.cancel()
    }

    // Tracks each subscription in compositeDisposable, or disposes it right away once cleared
    fun <T : Any> addDisposable(): ObservableTransformer<T, T> = ObservableTransformer<T, T> { upstream ->
        upstream.doOnSubscribe { disposable ->
            if (compositeDisposable.isDisposed() || isCleared) {
                disposable.dispose()
            } else {
                compositeDisposable.add(disposable)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePlayableAlbumProcessor<*>) return false
        if (albumBean != other.albumBean) return false
        if (position != other.position) return false
        if (playWhenReady != other.playWhenReady) return false
        return true
    }

    override fun hashCode(): Int {
        var result = albumBean.hashCode()
        // A null position hashes like 0, which stays consistent with equals.
        result = 31 * result + (position ?: 0)
        result = 31 * result + playWhenReady.hashCode()
        return result
    }
}
