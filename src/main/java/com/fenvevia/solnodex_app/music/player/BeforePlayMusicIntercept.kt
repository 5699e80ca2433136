/*
 * Resolves the address to play for one list item by running three steps in a fixed order: a
 * downloaded-file check, a remote address lookup and a proxy-cache rewrite. shouldIntercept starts
 * the chain with a null address at step 0. Each step's emitted string becomes the next step's url
 * argument, and the last step's result is emitted to the caller. Any step's error goes to the
 * caller's onError. The only shared mutable state is localDownloadFileProvider, which the first
 * step reads on each call.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.util.cache.ProxyCache
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseSongListBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.runBlocking

object BeforePlayMusicIntercept {
    /**
     * First step: it emits a usable local file path, or "" so that the next step fetches a remote
     * address.
     */
    private val localFileInterceptor = object : BeforePlayMusicInterceptor {

        // Emits the local file path when a readable download exists, otherwise an empty url
        private fun checkLocalFile(
            provider: LocalDownloadFileProvider,
            playableMusicUrlBean: EpisodesBean,
            observableEmitter: ObservableEmitter<String>,
        ) {
            // runBlocking lets the suspend provider call run inside the synchronous
            // Observable.create body. It blocks the io thread until the lookup returns.
            runBlocking {
                val path = try {
                    provider.getDownloadedFilePath(
                        playableMusicUrlBean.contentType,
                        playableMusicUrlBean.echoId
                    )
                } catch (e: Exception) {
                    // A failed lookup is treated as having no download, so the chain goes on to
                    // the network instead of failing.
                    observableEmitter.onNext("")
                    observableEmitter.onComplete()
                    return@runBlocking
                }
                try {
                    if (!path.isNullOrEmpty()) {
                        val f = File(path)
                        // The file must exist, be readable and be non-empty. A zero-length file
                        // falls through to "".
                        if (f.exists() && f.canRead() && f.length() > 0) {
                            observableEmitter.onNext(path)
                            observableEmitter.onComplete()
                            return@runBlocking
                        }
                    }
                } catch (e: Exception) {
                }
                // Reached when the path is null or empty, the file is unusable, or the file checks
                // threw.
                observableEmitter.onNext("")
                observableEmitter.onComplete()
            }
        }

        override fun interceptor(
            musicListBean: EpisodesBean,
            baseSongListBean: BaseSongListBean<out EpisodesBean>,
            isNeedPlay: Boolean,
            playableMusicUrlBean: EpisodesBean,
            url: String?,
            songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
        ): Observable<String> {
            // With no provider registered, the file check is skipped. At the head of the chain url
            // is null, so this emits "".
            val provider = localDownloadFileProvider ?: return Observable.just(url ?: "")
            return Observable.create<String> { observableEmitter ->
                checkLocalFile(provider, playableMusicUrlBean, observableEmitter)
            }.subscribeOn(Schedulers.io())
        }
    }

    private val urlInterceptor = object : BeforePlayMusicInterceptor {
        override fun interceptor(
            musicListBean: EpisodesBean,
            baseSongListBean: BaseSongListBean<out EpisodesBean>,
            isNeedPlay: Boolean,
            playableMusicUrlBean: EpisodesBean,
            url: String?,
            songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
        ): Observable<String> {
            // A non-empty url, such as a local path from the previous step, passes through
            // unchanged. Only "" or null triggers a lookup.
            return if (url.isNullOrEmpty()) {
                // Only EpisodesPlayable items carry a recToneId. Every other item sends null.
                val recToneId = when (playableMusicUrlBean) {
                    is EpisodesPlayable -> playableMusicUrlBean.recToneId
                    else -> null
                }
                // A response with null data maps to "" rather than an error, so the cache step
                // then returns "" unchanged.
                songInfoProxy(
                    playableMusicUrlBean.echoId,
                    playableMusicUrlBean.contentType,
                    recToneId
                ).map { response ->
                    response.data?.url ?: ""
                }
            } else {
                Observable.just(url)
            }
        }
    }

    private val cacheInterceptor = object : BeforePlayMusicInterceptor {
        override fun interceptor(
            musicListBean: EpisodesBean,
            baseSongListBean: BaseSongListBean<out EpisodesBean>,
            isNeedPlay: Boolean,
            playableMusicUrlBean: EpisodesBean,
            url: String?,
            songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
        ): Observable<String> {
            // The url passed in from onInterceptorResult is never null, because a null result ends
            // the chain first.
            return Observable.just(url!!).subscribeOn(Schedulers.io()).map {
                fun toProxyUrl(rawUrl: String): String {
                    // Only http and https addresses are rewritten to proxy addresses. For example,
                    // "/sdcard/a.mp3" or "" is returned as is.
                    if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
                        return ProxyCache.getProxy().getProxyUrl(rawUrl)
                    } else {
                        return rawUrl
                    }
                }
                toProxyUrl(it)
            }
        }
    }

    /**
     * The order matters: a download found first makes the url step pass it through, and the cache
     * step runs last so it rewrites whichever address won.
     */
    private val beforePlayMusicInterceptorList = listOf(
        localFileInterceptor,
        urlInterceptor,
        cacheInterceptor
    )

    /**
     * Runs the step at index for the item at position, and onInterceptorResult calls back here
     * with index + 1. position must be a valid index into items.
     */
    private fun chainProcess(
        observableEmitter: ObservableEmitter<String>,
        url: String?,
        index: Int,
        baseSongListBean: BaseSongListBean<out EpisodesBean>,
        position: Int,
        isNeedPlay: Boolean,
        playableMusicUrlBean: EpisodesBean,
        songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>
    ) {
        // Each step subscribes on an io thread, so a later step runs on whichever thread emitted
        // the previous result.
        beforePlayMusicInterceptorList[index].interceptor(
            baseSongListBean.items[position], baseSongListBean,
            isNeedPlay,
            playableMusicUrlBean, url, songInfoProxy
        )
            .subscribeOn(Schedulers.io())
            .doOnNext { result ->
                onInterceptorResult(
                    index,
                    observableEmitter,
                    baseSongListBean,
                    position,
                    isNeedPlay,
                    playableMusicUrlBean,
                    songInfoProxy,
                    result
                )
            }.subscribe({ }, { error ->
                emitError(observableEmitter, error)
            })
    }

    /**
     * Forwards a step's failure to the caller's emitter without retrying later steps.
     */
    private fun emitError(
        observableEmitter: ObservableEmitter<String>, error: Throwable
    ) {
        observableEmitter.onError(error)
    }

    private fun onInterceptorResult(
        index: Int,
        observableEmitter: ObservableEmitter<String>,
        baseSongListBean: BaseSongListBean<out EpisodesBean>,
        position: Int,
        isNeedPlay: Boolean,
        playableMusicUrlBean: EpisodesBean,
        songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
        it: String?
    ) {
        // With three steps, indexes 0 and 1 recurse and index 2 emits the final string. No
        // onComplete is sent.
        if (it == null) {
            observableEmitter.onError(Exception())
        } else if (index >= beforePlayMusicInterceptorList.size - 1) {
            observableEmitter.onNext(it)
        } else {
            chainProcess(
                observableEmitter,
                it,
                index + 1,
                baseSongListBean,
                position,
                isNeedPlay,
                playableMusicUrlBean,
                songInfoProxy
            )
        }
    }

    /**
     * The result is cold: each subscription re-runs the whole chain from index 0 with a null url.
     */
    fun shouldIntercept(
        baseSongListBean: BaseSongListBean<out EpisodesBean>,
        position: Int,
        isNeedPlay: Boolean,
        playableMusicUrlBean: EpisodesBean,
        songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
    ): Observable<String> {
        return Observable.create { observableEmitter ->
            chainProcess(
                observableEmitter,
                url = null,
                index = 0,
                baseSongListBean,
                position,
                isNeedPlay,
                playableMusicUrlBean,
                songInfoProxy
            )
        }
    }

    /**
     * An implementation should emit a string result. The chain continues from each string emitted.
     */
    interface BeforePlayMusicInterceptor {
        fun interceptor(
            musicListBean: EpisodesBean,
            baseSongListBean: BaseSongListBean<out EpisodesBean>,
            isNeedPlay: Boolean,
            playableMusicUrlBean: EpisodesBean,
            url: String?,
            songInfoProxy: (Long, Int, Int?) -> Observable<DynaResponse<SongUrlResponse>>,
        ): Observable<String>
    }

    /**
     * Returns the stored path for the item, or null when none is known. It is called from inside
     * runBlocking on an io thread.
     */
    interface LocalDownloadFileProvider {
        suspend fun getDownloadedFilePath(
            contentType: Int,
            echoId: Long,
        ): String?
    }

    @Volatile
    var localDownloadFileProvider: LocalDownloadFileProvider? = null
}
