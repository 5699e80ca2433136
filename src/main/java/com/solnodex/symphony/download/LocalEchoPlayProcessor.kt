/*
 * Plays a list of downloaded Echo episodes as one album, resolving each episode's stream to its
 * local file when that file is usable and otherwise to the network API. The companion's create
 * builds a path map keyed "contentType-echoId" from the download records and turns them into
 * episode beans. The constructor wraps those beans in a single album list and a
 * MusicPlayerChangePlayBean whose getSongInfoProxy routes through the local lookup. getSongDetail
 * reads the play bean's current position and prefers remote details, keeping the larger play
 * progress; it falls back to a locally built playable when details are null or the fetch throws.
 */
package com.solnodex.symphony.download

import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.solnodex.symphony.audio.download.downloader.db.EchoDatabaseEntrypoint
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.mine.records.helper.CollectionsHelper

import dagger.hilt.android.EntryPointAccessors

import java.io.File

import kotlinx.coroutines.launch

import splitties.init.appCtx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes

/**
 * 本地下载型 Echo 专辑播放处理器。
 */
class LocalEchoPlayProcessor private constructor(
    albumBean: EpisodesAlbumInfoModel,
    private val episodesList: List<EpisodesBean>,
    position: Int,
    private val analyticsSourceInfo: PlayAnalyticsSourceInfo? = null,
    private val localPathCache: Map<String, String> = emptyMap(),
) : BasePlayableAlbumProcessor<EpisodesAlbumInfoModel>(albumBean, position, true) {

    /**
     * Both repositories come from the application-level Hilt entry point, so constructing this
     * processor requires the Hilt application component to already exist.
     */
    val downloadRepository: EchoDownloadRepository = EntryPointAccessors.fromApplication(
        appCtx,
        EchoDatabaseEntrypoint::class.java
    ).getDownloadRepository()
    private val echoRepository: EchoRepository = EntryPointAccessors.fromApplication(
        appCtx,
        EchoDatabaseEntrypoint::class.java
    ).getEchoRepository()
    /**
     * Holds every episode in one page, with total equal to the list size; items is a separate
     * mutable copy of episodesList. currentEpisode and getSongDetail index into these items using
     * the play bean's position.
     */
    private var songAlbumListBean: SongAlbumListBeanDetail<EpisodesBean>? = SongAlbumListBeanDetail(
        orderType = null,
        contentType = albumBean.contentType,
        total = episodesList.size,
        items = episodesList.toMutableList()
    )

    init {
        val pos = this.position
        // A null position becomes -1, and getOrNull returns null for any out-of-range index. For
        // example, with episodes [not playable, playable, playable] and a requested position of 5,
        // the position becomes 1. If no episode is playable, indexOfFirst returns -1, which is
        // coerced to 0.
        val currentEpisode = episodesList.getOrNull(pos ?: -1)
        if (currentEpisode == null || !currentEpisode.isPlayableEcho()) {
            this.position = episodesList.indexOfFirst { it.isPlayableEcho() }.coerceAtLeast(0)
        }

        // The property initializers above run before this block, so songAlbumListBean is already
        // non-null here.
        musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
            albumBean = albumBean,
            songAlbumListBean = songAlbumListBean!!,
            position = this.position ?: 0,
            playWhenReady = playWhenReady,
            getSongInfoProxy = { echoId, contentType, quality ->
                getSongUrlForLocalEcho(echoId, contentType, quality)
            }
        )
    }

    private fun getSongUrlForLocalEcho(
        echoId: Long,
        contentType: Int,
        toneQualityId: Int?
    ): Observable<DynaResponse<SongUrlResponse>> {
        // Only a file that exists, is readable and is non-empty counts. Its path is returned
        // synchronously as the URL with an OK code and an expiry of Long.MAX_VALUE. toneQualityId
        // plays no part on this branch.
        val localFilePath = getLocalFilePath(contentType, echoId)
        if (!localFilePath.isNullOrEmpty()) {
            val file = File(localFilePath)
            if (file.exists() && file.canRead() && file.length() > 0) {
                val result = SongUrlResponse(
                    url = localFilePath,
                    format = "",
                    expire = Long.MAX_VALUE
                )
                return Observable.just(DynaResponse(DynaResponse.CODE_OK, result, null))
            }
        }

        // This is the fallback when there is no cached path or the file is unusable; results are
        // delivered on the Android main thread.
        return ApiClient.legoApiService.getSongUrlRx(echoId, contentType, toneQualityId).observeOn(AndroidSchedulers.mainThread())
    }

    private fun getLocalFilePath(contentType: Int, echoId: Long): String? {
        // The key format must match the one built in create. For example, content type 3 and echo
        // 42 give "3-42".
        return localPathCache["$contentType-$echoId"]
    }

    private suspend fun syncLocalFavourite(bean: EpisodesBean) {
        val userId = AccountProfileProvider.getUserIdString()
        // Without a signed-in user the bean's favourite state is left unchanged.
        if (userId.isEmpty()) return

        val isFavourite = echoRepository.isFavourite(userId, bean.contentType, bean.echoId)
        // Overwrites the bean's favourite with 1 or 0 from the local repository, then pushes the
        // same state to CollectionsHelper.
        bean.favourite = FavouriteBean(if (isFavourite) 1 else 0)
        CollectionsHelper.updateCollectionStatus(bean.contentType, bean.echoId, isFavourite, false)
    }

    private fun buildLocalEpisodesPlayable(bean: EpisodesBean): EpisodesPlayable {
        // Null pic and toneMark become empty strings; every other field is copied as is.
        return EpisodesPlayable(
            contentType = bean.contentType,
            echoId = bean.echoId,
            name = bean.name,
            shortName = bean.shortName,
            promptDesc = bean.promptDesc,
            recDesc = bean.recDesc,
            pic = bean.pic ?: "",
            payMark = bean.payMark,
            toneMark = bean.toneMark ?: "",
            recMark = bean.recMark,
            creatorName = bean.creatorName,
            tagDesc = bean.tagDesc,
            duration = bean.duration,
            favourite = bean.favourite,
            play = bean.play,
            publishDate = bean.publishDate,
            copyrightExpired = bean.copyrightExpired,
            publishStatus = bean.publishStatus
        )
    }

    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        // Emits the same bean instance that was built in init on every call.
        return Observable.just(musicPlayerChangePlayBean!!)
    }

    val currentEpisode: EpisodesBean?
        get() = musicPlayerChangePlayBean?.let {
            val actualPosition = it.position
            songAlbumListBean?.items?.getOrNull(actualPosition) as EpisodesBean?
        }

    /**
     * Returns a copy, so callers cannot modify the processor's list.
     */
    fun getEpisodesList(): List<EpisodesBean> = episodesList.toList()

    override fun getContentReferrer(): String =
        "LOCAL_DOWN"

    override fun getGoerdynaContentSource(): GoerdynaContentSource =
        GoerdynaContentSource.LOCAL_DOWNLOAD

    override fun supportOfflinePlay(): Boolean = true

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        val currentIndex = musicPlayerChangePlayBean?.position ?: 0
        val currentEpisode = songAlbumListBean?.items?.getOrNull(currentIndex) as EpisodesBean?
        return if (currentEpisode != null) {
            Observable.create<EpisodesPlayable>({ emitter ->
                val job = coroutineScope.launch {
                    try {
                        val songDetail = EchoDetailsHelper.getEchoDetails(
                            currentEpisode.contentType,
                            currentEpisode.echoId,
                            true
                        )
                        if (songDetail == null) {
                            syncLocalFavourite(currentEpisode)
                            emitter.onNext(buildLocalEpisodesPlayable(currentEpisode))
                        } else if (!songDetail.isPlayableEcho()) {
                            currentEpisode.copyrightExpired = songDetail.copyrightExpired
                            currentEpisode.publishStatus = songDetail.publishStatus
                            emitter.onNext(songDetail)
                            emitter.onComplete()
                            return@launch
                        } else {
                            val localProgress = currentEpisode.play?.playDuration ?: 0L
                            val remoteProgress = songDetail.play?.playDuration ?: 0L
                            // Keeps the further-along progress. For example, a local value of
                            // 120000 against a remote value of 90000 replaces the remote play with
                            // the local one; when the two are equal, the remote value is kept.
                            if (localProgress > remoteProgress) {
                                songDetail.play = currentEpisode.play
                            }
                            emitter.onNext(songDetail)
                        }
                        emitter.onComplete()
                    } catch (error: Exception) {
                        // Any failure while fetching details falls back to the local playable. If
                        // that fallback also throws, tryOnError reports the error without throwing
                        // when the observer has already been disposed.
                        try {
                            syncLocalFavourite(currentEpisode)
                            emitter.onNext(buildLocalEpisodesPlayable(currentEpisode))
                            emitter.onComplete()
                        } catch (innerError: Exception) {
                            emitter.tryOnError(innerError)
                        }
                    }
                }
                emitter.setCancellable { job.cancel() }
            })
        } else {
            Observable.error(Exception("当前播放位置无效"))
        }
    }

    override val playAnalyticsSourceInfo: PlayAnalyticsSourceInfo?
        get() = analyticsSourceInfo

    override fun loadMore() {
        // Reports an empty page with no more data, because the whole downloaded list is already
        // loaded.
        musicPlayerChangePlayBean?.onLoadMore(emptyList(), false)
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        return MusicPlayManager.SupportFeature.SPEED
    }

    companion object {
        private const val TAG = "LocalEchoPlayProcessor"

        fun create(
            episodesList: List<EchoDownload>,
            position: Int = 0,
            analyticsSourceInfo: PlayAnalyticsSourceInfo? = null
        ): LocalEchoPlayProcessor {
            // Throws IllegalArgumentException on an empty list; buildAlbumInfo depends on first()
            // succeeding.
            require(episodesList.isNotEmpty()) { "episodesList 不能为空" }
            // Records with a null or empty filePath are left out of the map. If two records share
            // a key, associate keeps the later one.
            val validPathMap = episodesList
                .filter { !it.download.filePath.isNullOrEmpty() }
                .associate { "${it.contentType}-${it.echoId}" to it.download.filePath!! }

            val episodes = episodesList.map { it.toEpisodesBean() }.toMutableList()
            return LocalEchoPlayProcessor(
                buildAlbumInfo(episodes),
                episodes,
                position,
                analyticsSourceInfo,
                validPathMap
            )
        }

        private fun buildAlbumInfo(episodesList: List<EpisodesBean>): EpisodesAlbumInfoModel {
            // The album uses the LOCAL_DOWNLOAD content type, id 0, and the first episode's
            // picture as its cover.
            return EpisodesAlbumInfoModel(
                ContentTypes.LOCAL_DOWNLOAD,
                0L,
                "本地下载",
                "本地下载",
                null,
                null,
                null,
                episodesList.first().pic
            )
        }
    }
}
