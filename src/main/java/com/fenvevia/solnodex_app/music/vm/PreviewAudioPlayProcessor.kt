/*
 * Plays a preview list held in a PreviewAudioItem through the shared album-processor flow, with no
 * network request. The constructor builds a placeholder EpisodesAlbumInfoModel from the item and
 * the release id. init then converts each PreviewTrack into an EpisodesBean and stores a ready
 * MusicPlayerChangePlayBean. That bean's URL proxy ignores its arguments and calls
 * getPreviewSongUrl. getPreviewSongUrl and getSongDetail both read the bean's current position and
 * index previewAudioItem.tracks with it, so the bean's list and the track list must stay aligned
 * one to one. generatePlayableBean only wraps the bean built in init.
 */
package com.fenvevia.solnodex_app.music.vm

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewTrack
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import io.reactivex.rxjava3.core.Observable
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes

/**
 * 试听音频播放处理器
 * 用于处理从中间页点击试听时的播放逻辑
 */
class PreviewAudioPlayProcessor(
    private val previewAudioItem: PreviewAudioItem,
    releaseId: Long,
    position: Int? = null,
    playWhenReady: Boolean = true,
) : BasePlayableAlbumProcessor<EpisodesAlbumInfoModel>(
    // 创建一个虚拟的 EpisodesAlbumInfoModel，用于兼容基类
    albumBean = EpisodesAlbumInfoModel(
        contentType = ContentTypes.PREVIEW_RELEASE_AUDIO,
        echoId = releaseId,
        name = previewAudioItem.name ?: "",
        pic = previewAudioItem.pic
    ),
    position = position,
    playWhenReady = playWhenReady
) {

    /**
     * Runs after the base constructor, so albumBean is already set here; a null tracks list gives
     * an empty playlist rather than a null one.
     */
    init {
        // 将 PreviewTrack 转换为 EpisodesBean
        val tracks = previewAudioItem.tracks?.mapIndexed { index, track ->
            convertPreviewTrackToEpisode(track, index)
        } ?: emptyList()

        // 创建一个虚拟的 SongAlbumListBeanDetail
        val songAlbumListBean = SongAlbumListBeanDetail<EpisodesBean>(null, null, tracks.size, tracks.toMutableList())

        // 初始化 musicPlayerChangePlayBean
        musicPlayerChangePlayBean = MusicPlayerChangePlayBean(
            albumBean = albumBean,
            songAlbumListBean = songAlbumListBean,
            position = position ?: 0,
            playWhenReady = playWhenReady,
            getSongInfoProxy = { _, _, _ -> getPreviewSongUrl() },
        )
    }

    /**
     * 将 PreviewTrack 转换为 EpisodesBean
     */
    private fun convertPreviewTrackToEpisode(track: PreviewTrack, index: Int): EpisodesBean {
        // Missing fields fall back to defaults; echoId falls back to the list index when trackId
        // is absent or not numeric, e.g. trackId "abc" at index 2 gives echoId 2.
        return EpisodesBean(
            contentType = track.contentType ?: 118,
            echoId = track.trackId?.toLongOrNull() ?: index.toLong(),
            name = track.name ?: "",
            pic = track.pic,
            creatorName = previewAudioItem.artistName,
            duration = track.duration ?: 0L,
            toneMark = track.toneMark,
        )
    }

    /**
     * 获取试听音频的 URL
     */
    private fun getPreviewSongUrl(): Observable<DynaResponse<SongUrlResponse>> {
        // Builds the URL locally from previewUrl instead of calling a service, and reports every
        // failure through the emitter, so subscribers get onError rather than a thrown exception.
        return Observable.create { emitter ->
            try {
                // The position is read when the observable is subscribed, not when it is created,
                // so the URL follows whatever position the bean holds when playback asks for it; a
                // null bean falls back to the first track.
                val currentPosition = musicPlayerChangePlayBean?.position ?: 0
                val tracks = previewAudioItem.tracks ?: emptyList()

                // Only the upper bound is checked; a negative position makes the index below
                // throw, and the catch turns that into onError.
                if (currentPosition < tracks.size) {
                    // 返回包含 previewUrl 的响应
                    val url = tracks[currentPosition].previewUrl ?: ""
                    if (url.isNotEmpty()) {
                        val response = SongUrlResponse(
                            url = url,
                            format = "",
                            expire = Long.MAX_VALUE, // 试听URL不过期
                        )
                        // The local result is wrapped in a DynaResponse with a code and message,
                        // so it has the same shape as a server reply.
                        emitter.onNext(
                            DynaResponse(
                                code = "000000",
                                data = response,
                                message = "SUCCESS"
                            )
                        )
                        emitter.onComplete()
                    } else {
                        // A null or empty previewUrl is reported as an error instead of emitting
                        // an empty URL.
                        emitter.onError(Exception("试听链接为空"))
                    }
                } else {
                    emitter.onError(Exception("播放位置超出范围"))
                }
            } catch (e: Exception) {
                DynaLog.e("获取试听URL失败", e)
                emitter.onError(e)
            }
        }
    }

    /**
     * The !! holds because init always assigns the bean; no request is made, and every subscriber
     * receives the same instance.
     */
    override fun generatePlayableBean(): Observable<MusicPlayerChangePlayBean> {
        // 由于 musicPlayerChangePlayBean 已经在 init 中初始化，直接返回
        return Observable.just(musicPlayerChangePlayBean!!)
    }

    override fun getContentReferrer() = "PREVIEW"

    override fun getGoerdynaContentSource() = GoerdynaContentSource.UNKNOWN

    /**
     * Analytics use the preview item's own name and album id, not the placeholder album built for
     * the base class.
     */
    override val playAnalyticsSourceInfo get() = PlayAnalyticsSourceInfo(
        sourcePageName = "试听中间页",
        listName = previewAudioItem.name,
        listId = previewAudioItem.albumId
    )

    /**
     * Any load request is answered with an empty list and false, because the whole list was
     * supplied up front.
     */
    override fun loadMore() {
        // 试听模式不支持加载更多
        musicPlayerChangePlayBean?.onLoadMore(listOf(), false)
    }

    /**
     * The playlist stays enabled for the preview list even though supportedFeature returns NONE.
     */
    override fun supportedPlaylist(): Boolean = true

    override fun getSongDetail(): Observable<EpisodesPlayable> {
        return Observable.create { emitter ->
            try {
                // Uses the same position lookup as getPreviewSongUrl, so the detail and the URL
                // describe the same track as long as the position does not change between the two
                // calls.
                val currentPosition = musicPlayerChangePlayBean?.position ?: 0
                val tracks = previewAudioItem.tracks ?: emptyList()

                if (currentPosition < tracks.size) {
                    val track = tracks[currentPosition]
                    // Built directly from the track rather than fetched; the tones list holds a
                    // single entry carrying -1 and the 试听 label as the only quality choice.
                    val episodesPlayable = EpisodesPlayable(
                        contentType = track.contentType ?: 118,
                        echoId = track.trackId?.toLongOrNull() ?: currentPosition.toLong(),
                        name = track.name ?: "",
                        pic = track.pic ?: "",
                        creatorName = previewAudioItem.artistName,
                        duration = track.duration ?: 0L,
                        tones = listOf(
                            EpisodesBean.ToneQualityDetail(-1, null, "", null, null, 0L, "", "", null, "试听")
                        )
                    )

                    emitter.onNext(episodesPlayable)
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception("播放位置超出范围"))
                }
            } catch (e: Exception) {
                DynaLog.e("获取试听歌曲详情失败", e)
                emitter.onError(e)
            }
        }
    }

    override fun supportedFeature(): MusicPlayManager.SupportFeature {
        // 试听模式不支持任何功能
        return MusicPlayManager.SupportFeature.NONE
    }

    /**
     * Previous stays enabled even though supportedFeature returns NONE.
     */
    override fun isPlayPreviousEnable(): Boolean = true
}
