/*
 * Routes play requests for an album, the favourites list, the play-history list, a single item or
 * downloaded items either to the phone player or to the connected speaker, and publishes what is
 * now playing. Each play method reads speakerManager.currentSpeakerController. When it is null,
 * the method builds a processor for MusicPlayManager. Otherwise it sends SpeakerPlayItem entries
 * to the controller and suspends until the first non-Loading result, sending every result through
 * handlePlayError. Separately, the init block watches the current speaker and, on each change,
 * rewires the public state flows to either the speaker's metadata or the local player's flows.
 */
package com.solnodex.symphony.helper

import androidx.lifecycle.asFlow
import com.fenvevia.solnodex_app.R
import com.fenvevia.solnodex_app.http.ApiClient
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.vm.MyMusicPlayProcessor
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.fenvevia.solnodex_app.music.vm.SingleEchoPlayProcessor
import com.fenvevia.solnodex_app.music.vm.SongAlbumPlayProcessor
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.network.isNetworkOnline
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayAppendSourceEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.download.LocalEchoPlayProcessor
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import splitties.init.appCtx

/**
 * 统一了单曲播放 专辑播放 收藏播放 本地播放
 * 区分音响播放和手机端播放
 *
 */
object PlayMusicHelper {

    /**
     * This scope is never cancelled, so a collector launched on it runs until its own Job is
     * cancelled, which happens only in updatePlayingEchoSource.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Both dependencies are resolved through Hilt entry points when the object is first accessed,
     * so Hilt must already be set up for the application context.
     */
    private val speakerManager = EntryPointAccessors.fromApplication(
        appCtx,
        SpeakerManagerEntrypoint::class.java
    ).speakerManager
    private val dynaApi = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).legoApi

    /**
     * This is the fallback value: content type 0, id 0 and not playing. The echo and album flows
     * are reset to it before every rewiring.
     */
    private val defaultEchoInfo = EchoInfo(0, 0L, false)

    /**
     * The mutable backing flows are internal, so code in the same module can write them directly;
     * other callers only see the read-only StateFlow views.
     */
    internal val _currentPlayingEchoInfoFlow = MutableStateFlow(defaultEchoInfo)
    val currentPlayingEchoInfoFlow = _currentPlayingEchoInfoFlow.asStateFlow()
    internal val _currentPlayingAlbumInfoFlow = MutableStateFlow(defaultEchoInfo)
    val currentPlayingAlbumInfoFlow = _currentPlayingAlbumInfoFlow.asStateFlow()
    internal val _currentPlayingContentSourceFlow =
        MutableStateFlow(GoerdynaContentSource.UNKNOWN)
    val currentPlayingContentSourceFlow = _currentPlayingContentSourceFlow.asStateFlow()

    /**
     * These hold the collectors currently feeding the three flows. They are cancelled before new
     * ones are started, so only one source writes to each flow at a time.
     */
    private var updateEchoInfoJob: Job? = null
    private var updateAlbumInfoJob: Job? = null
    private var updateSourceInfoJob: Job? = null

    /**
     * This runs once, when the object is first used. Every emission of the current speaker,
     * including null for no speaker, rebuilds the playing-info subscriptions.
     */
    init {
        speakerManager.currentSpeakerStateFlow
            .onEach {
                updatePlayingEchoSource(it)
            }
            .launchIn(coroutineScope)
    }

    /**
     * Two items are equal here when their id and content type match; the playing flag is ignored,
     * and two nulls also count as equal. This lets distinctUntilChanged drop repeated reports of
     * the same item.
     */
    private fun isSameEchoInfo(info1: EchoInfo?, info2: EchoInfo?): Boolean {
        return info1?.echoId == info2?.echoId && info1?.contentType == info2?.contentType
    }

    /**
     * Applies the same id-and-type rule to speaker track metadata, for the track-level stream.
     */
    private fun isSamePlayPathEcho(
        info1: SpeakerEchoPathInfo?,
        info2: SpeakerEchoPathInfo?
    ): Boolean {
        return info1?.echoId == info2?.echoId && info1?.contentType == info2?.contentType
    }

    /**
     * Applies the same id-and-type rule to the speaker's album-level metadata stream.
     */
    private fun isSameSpeakerEchoPath(
        info1: SpeakerEchoPathInfo?,
        info2: SpeakerEchoPathInfo?
    ): Boolean {
        return info1?.echoId == info2?.echoId && info1?.contentType == info2?.contentType
    }

    /**
     * Filters repeated emissions of the local player's current-item LiveData.
     */
    private fun isSameEpisodesBean(
        info1: EpisodesBean?,
        info2: EpisodesBean?
    ): Boolean {
        return info1?.echoId == info2?.echoId && info1?.contentType == info2?.contentType
    }

    /**
     * 转成音响播放列表，并把起播位置调整到列表开头
     */
    private fun List<MyMusicBeanBase>.convertToSpeakerPlayList(
        startEchoId: Long?,
        startIndex: Int?,
    ): List<SpeakerPlayItem> {
        // The list is mapped first and then rotated, so the result keeps every item and the
        // relative order of the items.
        val playList = map {
            SpeakerPlayItem(
                contentType = it.contentType,
                echoId = it.echoId
            )
        }
        // startEchoId takes priority over startIndex. If that id is not in the list, indexOfFirst
        // gives -1 and the list is returned unrotated; it does not fall back to startIndex.
        var index = startIndex
        if (startEchoId != null) {
            index = playList.indexOfFirst { it.echoId == startEchoId }
        }
        // Example: with five items and index 2, the order becomes 2,3,4,0,1. A null, negative or
        // out-of-range index leaves the original order.
        if (index != null && index >= 0 && index < size) {
            val result = ArrayList<SpeakerPlayItem>()
            result.addAll(playList.subList(index, size))
            result.addAll(playList.subList(0, index))
            return result
        }
        return playList
    }

    /**
     * 统一处理音响播放失败的情况
     */
    internal suspend fun handlePlayError(
        result: SpeakerResult<Unit>,
        controller: SpeakerController,
        failCallback: (suspend () -> Unit)? = null,
    ) {
        // Only failures are handled; Success and Loading results pass through without any effect.
        if (result is SpeakerResult.Failure) {
            // When the speaker lacks the function, failCallback replaces the default firmware
            // dialog, which is shown on Main. Either way the method returns without a toast.
            if (result.isNotSupportFunction) {
                if (failCallback != null) {
                    failCallback.invoke()
                } else {
                    withContext(Dispatchers.Main) {
                        // 音响不支持该功能时的默认提示
                        showFirmwareUpdateNeededDialog(controller)
                    }
                }
                return
            }
            // Every other failure ends in the same generic toast.
            DynaToast.show("播放失败")
        }
    }

    /**
     * 更新正在播放的内容信息
     */
    private fun updatePlayingEchoSource(speaker: Speaker?) {
        // Resetting before rewiring makes subscribers see defaultEchoInfo, not stale data from the
        // previous source, until the new collectors emit.
        updateEchoInfoJob?.cancel()
        _currentPlayingEchoInfoFlow.value = defaultEchoInfo
        updateAlbumInfoJob?.cancel()
        _currentPlayingAlbumInfoFlow.value = defaultEchoInfo
        updateSourceInfoJob?.cancel()

        // If no controller can be obtained for the speaker, the method returns with both flows at
        // the default and no collectors running.
        if (speaker != null) {
            // 订阅音响播放状态变化
            val speakerController = speakerManager.getSpeakerController(speaker)
                ?: return
            // 正在播放内容
            updateEchoInfoJob = speakerController.playMetadata
                .map { it?.parseGoerdynaTrackEchoInfo() }
                .distinctUntilChanged { old, new -> isSamePlayPathEcho(old, new) }
                .combine(speakerController.playingStatus) { pathInfo, playing ->
                    EchoInfo(pathInfo?.contentType ?: 0, pathInfo?.echoId ?: 0L, playing)
                }
                .onEach { info ->
                    _currentPlayingEchoInfoFlow.update { last ->
                        if (last == info) return@update last
                        // When the new value equals the current one, the existing instance is
                        // returned and the StateFlow value is left untouched.
                        info
                    }
                }.launchIn(coroutineScope)
            // 所属专辑内容
            updateAlbumInfoJob = speakerController.playMetadata
                .map { it?.parseGoerdynaMediaEchoInfo() }
                .distinctUntilChanged { old, new -> isSameSpeakerEchoPath(old, new) }
                .combine(speakerController.playingStatus) { pathInfo, playing ->
                    val info = EchoInfo(pathInfo?.contentType ?: 0, pathInfo?.echoId ?: 0L, playing)
                    // This write happens inside the combine transform instead of onEach, so the
                    // launched flow only carries Unit. The effect on the album flow is the same as
                    // in the track pipeline.
                    _currentPlayingAlbumInfoFlow.update { last ->
                        if (last == info) return@update last
                        info
                    }
                }
                .launchIn(coroutineScope)
            // In speaker mode no source collector runs, so currentPlayingContentSourceFlow keeps
            // its last local value.
            updateSourceInfoJob = null
        } else {
            // 订阅本地音源播放状态变化
            updateEchoInfoJob = combine(
                MusicPlayManager.playingStatusFlow,
                MusicPlayManager.currentPlayLiveData
                    .asFlow().distinctUntilChanged { old, new -> isSameEpisodesBean(old, new) },
            ) { playing, bean ->
                EchoInfo(bean?.contentType ?: 0, bean?.echoId ?: 0L, playing)
            }.onEach { info ->
                _currentPlayingEchoInfoFlow.update { last ->
                    if (last == info) return@update last
                    // combine publishes nothing until both the playing status and the current-item
                    // LiveData have emitted. Until then the echo flow stays at its default.
                    info
                }
            }.launchIn(coroutineScope)

            // The album flow likewise waits for both inputs. It changes only when the album id or
            // type changes, or when the playing status changes.
            updateAlbumInfoJob = combine(
                MusicPlayManager.playingStatusFlow,      // 播放状态只是为了计算正在播放专辑的 playing
                MusicPlayManager.playingAlbumDetailsStateFlow.distinctUntilChanged { old, new ->
                    isSameEchoInfo(old, new)
                },
            ) { playing, albumInfo ->
                EchoInfo(albumInfo?.contentType ?: 0, albumInfo?.echoId ?: 0L, playing)
            }.onEach { info ->
                _currentPlayingAlbumInfoFlow.update { last ->
                    if (last == info) return@update last
                    info
                }
            }.launchIn(coroutineScope)

            // Only the local branch mirrors the play source; equal values are skipped.
            updateSourceInfoJob = MusicPlayManager.currentPlaySourceStateFlow
                .onEach { sourceInfo ->
                    _currentPlayingContentSourceFlow.update { source ->
                        if (source == sourceInfo) return@update source
                        sourceInfo
                    }
                }
                .launchIn(coroutineScope)
        }
    }

    /**
     * 播放专辑
     */
    suspend fun playAlbum(
        contentType: Int,
        echoId: Long,
        source: GoerdynaContentSource,
        albumName: String,
        startIndex: Int,
        items: List<EpisodesBean>? = null,
        startEchoId: Long? = null,
        analyticsSourceInfo: PlayAnalyticsSourceInfo? = null,
    ) {
        // Offline, nothing is played: a network-error toast is shown and the method returns.
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }

        var correctItems: List<EpisodesBean>? = items
        var correctIndex = startIndex

        // The caller's items are used as they are only when they are non-empty and no start id is
        // given. Otherwise the list is fetched so the start position can be found by id. Example:
        // items plus startEchoId 42 triggers a fetch; if 42 sits at index 7, correctIndex becomes
        // 7.
        val isUseItemsParams = !correctItems.isNullOrEmpty() && startEchoId == null
        if (!isUseItemsParams) {
            // Any exception becomes null, so a failed request keeps the caller's items and
            // startIndex.
            val albumResp = try {
                // contentType 为 20 时请求博客列表，其余按专辑请求
                if (contentType == 20) {
                    ApiClient.legoApiService.getBlogDetailList(
                        echoId = echoId, pageNo = 1, pageSize = 500
                    )
                } else {
                    ApiClient.legoApiService.getAlbumDetailList(
                        echoId = echoId, pageNo = 1, pageSize = 500
                    )
                }
            } catch (e: Exception) {
                null
            }
            // Only the first page, of at most 500 entries, is requested. When no fetched item
            // matches startEchoId, the fetched list replaces items but correctIndex stays at
            // startIndex.
            if (albumResp != null && albumResp.isSuccess()) {
                val respItems = albumResp.data.items
                correctItems = respItems
                val newStartIndex = respItems.indexOfFirst { it.echoId == startEchoId }
                if (newStartIndex >= 0) {
                    DynaLog.d("起播index 修复完成，$startIndex -> $newStartIndex")
                    correctIndex = newStartIndex
                }
            }
        }

        // 拦截不允许播放的内容
        if (correctItems?.none { it.isPlayableEcho } == true) {
            // This also blocks an empty list, because none is true on an empty list. A null list,
            // from a failed fetch with no items given, gives null here and playback continues.
            DynaToast.show(com.solnodex.symphony.R.string.echo_expired_tip)
            return
        }

        // An empty albumName falls back to the track info name, and to an empty string when that
        // is null.
        var albumTitle: String = if (albumName.isNotEmpty()) {
            albumName
        } else {
            EchoInfoHelper.getEchoTrackInfo(contentType, echoId).name ?: ""
        }
        // Phone playback hands the album model, the resolved list (or null when it is missing or
        // empty) and correctIndex to SongAlbumPlayProcessor. Speaker playback sends only the album
        // id with correctIndex as its start, not the item list.
        val controller = speakerManager.currentSpeakerController
        if (controller == null) {
            // 手机播放专辑
            MusicPlayManager.playMusicWithProcessor(
                SongAlbumPlayProcessor(
                    albumBean = EpisodesAlbumInfoModel(
                        contentType,
                        echoId,
                        albumTitle,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        emptyList(),
                    ),
                    songAlbumListBean = correctItems?.takeIf { it.isNotEmpty() }?.let {
                        SongAlbumListBeanDetail(null, null, -1, it.toMutableList())
                    },
                    position = correctIndex,
                    contentSource = source,
                    analyticsSourceInfo = analyticsSourceInfo
                )
            )
        } else {
            // 音响播放专辑
            controller.playSolnodexMusicList(
                echos = listOf(
                    SpeakerPlayItem(
                        contentType = contentType,
                        echoId = echoId,
                        startIndex = correctIndex
                    )
                ),
                source = source,
                groupTitle = albumTitle
            ).onEach {
                // 统一处理播放失败的情况
                handlePlayError(it, controller)
            }.first { it !is SpeakerResult.Loading }
        }
    }

    /**
     * 收藏列表
     */
    suspend fun playCollections(
        contentType: Int,
        startIndex: Int = 0,
        startEchoId: Long? = null,
        items: List<EpisodesBean>? = null,
        playSourceInfo: PlayAnalyticsSourceInfo? = null,
        failCallback: (suspend () -> Unit)? = null,
    ) {
        // Offline, a toast is shown and nothing plays.
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }
        // This first read only decides whether to fetch from the server. The controller is read
        // again after the request; if the speaker went away meanwhile, the method falls through to
        // phone playback with the caller's items.
        val isSpeakerPlay = speakerManager.currentSpeakerController != null

        if (isSpeakerPlay) {
            // The speaker path ignores the items argument and fetches the first page of up to 100
            // favourites. A failed response shows the server message and stops.
            val resp = dynaApi.getCollectionList(contentType, 1, 100)
            if (!resp.isSuccess()) {
                DynaToast.show(resp.message)
                return
            }
            // The fetched items are rotated so the chosen start item plays first. The speaker
            // receives the whole rotated list, not a start index.
            val body = resp.data
            val playList =
                body.items.convertToSpeakerPlayList(startEchoId, startIndex)
            val controller = speakerManager.currentSpeakerController
            if (controller != null) {
                controller.playSolnodexMusicList(
                    echos = playList,
                    source = GoerdynaContentSource.COLLECTION,
                    groupTitle = "我的收藏",
                    appendData = SpeakerPlayAppendSourceEntity(
                        contentType
                    )
                ).onEach {
                    // failCallback lets the caller replace the default firmware-update dialog when
                    // the speaker does not support list playback.
                    handlePlayError(it, controller, failCallback)
                }.first { it !is SpeakerResult.Loading }
                // first suspends until a non-Loading result arrives. Each earlier emission also
                // passes through handlePlayError, which ignores Loading.
                return
            }
        }
        // 手机播放列表
        MusicPlayManager.playMusicWithProcessor(
            MyMusicPlayProcessor(
                EpisodesAlbumInfoModel(
                    contentType,
                    -1L,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    emptyList(),
                ),
                items?.takeIf { it.isNotEmpty() }?.let { theItems ->
                    SongAlbumListBeanDetail(null, null, -1, theItems.toMutableList())
                },
                startIndex,
                startEchoId = startEchoId,
                analyticsSourceInfo = playSourceInfo
            )
        )
    }

    /**
     * 播放记录列表
     */
    suspend fun playPlayRecords(
        contentType: Int,
        startIndex: Int = 0,
        startEchoId: Long? = null,
        items: List<EpisodesBean>? = null,
        playSourceInfo: PlayAnalyticsSourceInfo? = null,
        failCallback: (suspend () -> Unit)? = null,
    ) {
        // This mirrors playCollections but uses the play-history endpoint and the history content
        // source.
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }
        // The same double read applies: if the controller is gone after the request, phone
        // playback is used instead.
        val isSpeakerPlay = speakerManager.currentSpeakerController != null

        if (isSpeakerPlay) {
            // The first page of up to 100 history entries is fetched; the caller's items are used
            // only on the phone path.
            val resp = dynaApi.getRecordList(contentType, 1, 100)
            if (!resp.isSuccess()) {
                DynaToast.show(resp.message)
                return
            }
            val body = resp.data
            val playList =
                body.items.convertToSpeakerPlayList(startEchoId, startIndex)
            // The phone path passes an extra positional true to MyMusicPlayProcessor, which the
            // favourites path does not pass.
            val controller = speakerManager.currentSpeakerController
            if (controller != null) {
                controller.playSolnodexMusicList(
                    echos = playList,
                    source = GoerdynaContentSource.PLAY_RECORDS,
                    groupTitle = "最近播放",
                    appendData = SpeakerPlayAppendSourceEntity(
                        contentType
                    )
                ).onEach {
                    // A failCallback from the caller replaces the firmware dialog for unsupported
                    // speakers.
                    handlePlayError(it, controller, failCallback)
                }.first { it !is SpeakerResult.Loading }
                return
            }
        }
        // 手机播放列表
        MusicPlayManager.playMusicWithProcessor(
            MyMusicPlayProcessor(
                EpisodesAlbumInfoModel(
                    contentType,
                    -1L,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    emptyList(),
                ),
                items?.takeIf { it.isNotEmpty() }?.let { theItems ->
                    SongAlbumListBeanDetail(null, null, -1, theItems.toMutableList())
                },
                startIndex,
                true,
                startEchoId,
                playSourceInfo
            )
        )
    }

    /**
     * 单曲播放
     */
    suspend fun playSingle(contentType: Int, echoId: Long, source: GoerdynaContentSource) {
        // Offline, the method returns after the network-error toast.
        if (!isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }
        // The details are fetched before routing. A null result or an unplayable item shows the
        // expired tip and plays nothing on either target.
        val episodesBean = EchoDetailsHelper.getEchoDetails(contentType, echoId)
        if (episodesBean == null || !episodesBean.isPlayableEcho) {
            DynaToast.show(com.solnodex.symphony.R.string.echo_expired_tip)
            return
        }
        // A null controller means phone playback, which passes only the type, id and source to the
        // processor.
        val controller = speakerManager.currentSpeakerController
        if (controller == null) {
            // 手机播放
            MusicPlayManager.playMusicWithProcessor(
                SingleEchoPlayProcessor(
                    contentType = contentType, echoId = echoId, source
                )
            )
        } else {
            // The title is looked up only for the speaker path; a null name becomes an empty group
            // title.
            val title = EchoInfoHelper.getEchoTrackInfo(contentType, echoId).name
            // 音响播放Single
            controller.playSolnodexMusicList(
                echos = listOf(
                    SpeakerPlayItem(
                        contentType = contentType,
                        echoId = echoId
                    )
                ),
                source = source,
                groupTitle = title ?: ""
            ).onEach {
                // Failures are handled with the default firmware dialog, since no callback is
                // accepted here.
                handlePlayError(it, controller)
            }.first { it !is SpeakerResult.Loading }
        }
    }

    /**
     * 本地音源:电台节目列表
     */
    suspend fun playLocalRadios(
        echos: List<EchoDownload>,
        startPosition: Int,
        analyticsSourceInfo: PlayAnalyticsSourceInfo? = null,
    ) {
        // Unplayable downloads are dropped first. If none remain, the method returns silently with
        // no toast.
        val downloadInfos = echos.filter { it.details.isPlayableEcho }
        if (downloadInfos.isEmpty()) return

        // 根据选择的index 修复 startIndex 位置，有可能选择的下载不能播放，需要找可以播放的
        val correctStartCid = echos.getOrNull(startPosition)?.let { clickEcho ->
            if (clickEcho.details.isPlayableEcho) {
                // A playable clicked item is kept as the start item.
                clickEcho
            } else {
                // Otherwise the first playable item at or after the clicked position is used, and
                // failing that the first playable item overall. Example: [A ok, B bad, C ok] with
                // startPosition 1 starts at C.
                echos.drop(startPosition)
                    .firstOrNull { it.details.isPlayableEcho }
                    ?: downloadInfos.first()
            }
        }
        // The start item is located in the filtered list by type and id. In the example above, C
        // is at index 1 of [A, C]. An out-of-range startPosition or a missing match gives 0.
        val correctStartIndex =
            correctStartCid?.let { correctInfo ->
                downloadInfos.indexOfFirst {
                    it.contentType == correctInfo.contentType && it.echoId == correctInfo.echoId
                }.takeIf { it >= 0 } ?: 0
            } ?: 0

        // Only when online, the start item is checked against the server. Details that come back
        // unplayable stop playback with the offline tip; null details let it continue.
        if (isNetworkOnline()) {
            val checkEcho = downloadInfos.getOrNull(correctStartIndex) ?: return
            val episodesBean = EchoDetailsHelper
                .getEchoDetails(checkEcho.contentType, checkEcho.echoId, true)
            if (episodesBean != null && !episodesBean.isPlayableEcho) {
                DynaToast.show(com.solnodex.symphony.R.string.content_offline)
                return
            }
        }

        // A null controller plays the filtered downloads on the phone directly from the
        // EchoDownload list.
        val controller = speakerManager.currentSpeakerController
        if (controller == null) {
            // 手机播放，直接用EchoDownload 列表 来播即可
            MusicPlayManager.playMusicWithProcessor(
                LocalEchoPlayProcessor.create(downloadInfos, correctStartIndex, analyticsSourceInfo)
            )
        } else {
            // The tip is shown before the list is sent, whatever the result.
            DynaToast.show(com.solnodex.symphony.R.string.download_play_on_speaker_tip)
            // 音响播放本地资源
            val playList = downloadInfos
                .map { it ->
                    SpeakerPlayItem(
                        contentType = it.details.contentType,
                        echoId = it.details.echoId
                    )
                }
                .let { list ->
                    val maxIndex = (list.size - 1).coerceAtLeast(0)
                    // The index is clamped into the list bounds. Example: 4 items with index 6
                    // become index 3.
                    val fixedIndex = correctStartIndex.coerceIn(0, maxIndex)
                    // Rotation happens only for a non-empty list and a non-zero index. Example:
                    // [A,B,C,D] with index 2 gives [C,D,A,B], each item once.
                    if (list.isEmpty() || fixedIndex == 0) {
                        list
                    } else {
                        // 真正的队列调整：把前缀搬到末尾，避免重复
                        list.drop(fixedIndex) + list.take(fixedIndex)
                    }
                }

            // The speaker receives only type and id pairs from each download's details.
            controller.playSolnodexMusicList(
                echos = playList,
                source = GoerdynaContentSource.LOCAL_DOWNLOAD,
                groupTitle = "本地下载"
            ).onEach {
                // Failures use the default firmware dialog or the generic toast.
                handlePlayError(it, controller)
            }.first { it !is SpeakerResult.Loading }
        }
    }
}
