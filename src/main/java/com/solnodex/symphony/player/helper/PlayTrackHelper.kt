/*
 * Reports playback to the server and to the local download database by listening to the player's
 * current-item stream and its play-record events. init must run once to connect both listeners. A
 * change of item sends a completion event for the previous item and notes the start time of the
 * new one. Play, pause, skip and loop events open and close a play-record window held in
 * playRecordsStartTime. While that window is open, uploads carry its start time and a duration in
 * seconds, and most paths also store the duration through the download repository. Items whose
 * content type is in ContentTypes.outSiteTypes are not reported.
 */
package com.solnodex.symphony.player.helper

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayManager.PlayRecordEvent
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.audio.download.downloader.db.EchoDatabaseEntrypoint
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID
import kotlin.math.roundToLong

object PlayTrackHelper {

    /**
     * Set by trackPlayStart and used as the start of the completion event for that item; it is
     * also the fallback base when the player reports no current play time.
     */
    private var startPlayTime = 0L

    private val legoApi = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).legoApi

    internal val downloadRepository = EntryPointAccessors.fromApplication(
        appCtx,
        EchoDatabaseEntrypoint::class.java
    ).getDownloadRepository()

    /**
     * Main-dispatcher scope that collects the event flow and launches the database writes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private val radioContentType = arrayOf(23, 40, 42)

    internal var currentPlayInfo: EpisodesBean? = null
    /**
     * Start of the open play-record window in milliseconds. trackPlayRecord and
     * trackPlayRecordWithData act only while it is above zero, so 0 (initial) and -1 (closed) both
     * mean no window is open.
     */
    private var playRecordsStartTime = 0L

    fun init() {
        MusicPlayManager.currentPlayLiveData.observeForever { playInfo ->
            if (currentPlayInfo?.contentType == playInfo?.contentType && currentPlayInfo?.echoId == playInfo?.echoId) {

                return@observeForever
            }
            // This must run before trackPlayStart, because trackPlayStart overwrites
            // currentPlayInfo and startPlayTime, which the completion event for the old item still
            // needs.
            trackPlayFinish(currentPlayInfo)
            trackPlayStart(playInfo)
        }
        MusicPlayManager.playRecordEventFlow.onEach {
            DynaLog.d("trackPlayRecord: $it")
            when (it) {
                PlayRecordEvent.Start -> onPlayClick()
                is PlayRecordEvent.Pause -> onPauseClick(
                    it.echoId,
                    it.contentType,
                    it.playDuration,
                    it.totalDuration
                )

                is PlayRecordEvent.Next -> onNextPreviewClick(
                    it.echoId,
                    it.contentType,
                    it.playDuration,
                    it.totalDuration
                )

                is PlayRecordEvent.Pre -> onNextPreviewClick(
                    it.echoId,
                    it.contentType,
                    it.playDuration,
                    it.totalDuration
                )

                PlayRecordEvent.Loop -> onLoopClick()

            }
        }.launchIn(coroutineScope)
    }

    /**
     * Flushes the open record, then closes the window until the next Start event reopens it.
     */
    internal fun onLoopClick() {
        trackPlayRecord()
        playRecordsStartTime = -1
    }

    /**
     * Next and Pre events both arrive here; the event's own data is recorded instead of
     * currentPlayInfo, then the window is closed.
     */
    internal fun onNextPreviewClick(
        echoId: Long,
        contentType: Int,
        playDuration: Long,
        totalDuration: Long?
    ) {
        trackPlayRecordWithData(echoId, contentType, playDuration, totalDuration)
        playRecordsStartTime = -1
    }


    internal fun onPauseClick(
        echoId: Long,
        contentType: Int,
        playDuration: Long,
        totalDuration: Long?
    ) {
        trackPlayRecordWithData(echoId, contentType, playDuration, totalDuration)
        playRecordsStartTime = -1
    }

    /**
     * Opens the window first, so the record below passes the start-time check; false means only
     * the upload is sent and no database write is made.
     */
    internal fun onPlayClick() {
        playRecordsStartTime = System.currentTimeMillis()
        trackPlayRecord(false)
    }

    fun trackImmediate() {
        trackPlayRecord()
    }


    private fun trackPlayFinish(playInfo: EpisodesBean?) {
        playInfo ?: return
        if (playInfo.contentType in ContentTypes.outSiteTypes) {
            return
        }
        DynaLog.d("trackPlayFinish: ${playInfo.contentType}, ${playInfo.echoId}")
        val endTime = System.currentTimeMillis()
        // The player's reported position is preferred, with elapsed wall time as the fallback.
        // Example: 90500 ms becomes 90.5f, which rounds to 91 seconds.
        val duration = ((MusicPlayManager.currentPlayTimeLiveData.value?.first
            ?: (endTime - startPlayTime)) / 1000f).roundToLong()
        val playable = playInfo as? EpisodesPlayable
        legoApi.recordPlayEvent(
            uid = AccountProfileProvider.userIdString,
            eventId = UUID.randomUUID().toString(),
            eventType = "PLAY_COMPLETED",
            contentType = playInfo.contentType,
            echoId = playInfo.echoId,
            name = playInfo.name,
            playDuration = duration,
            playStartTime = startPlayTime,
            playEndTime = endTime,
            referrer = MusicPlayManager.currentEchoReferrer,
            musicSource = playable?.musicSource,
            assetId = playable?.assetId.orEmpty(),
            copyrightId = playable?.copyrightId,
            toneId = playable?.recToneId,
        ).enqueueIgnoreResponse()
    }

    private fun trackPlayRecord(trackDb: Boolean = true) {
        val startTime = playRecordsStartTime
        if (startTime > 0L) {
            val info = currentPlayInfo ?: return
            val contentType = info.contentType
            if (contentType in ContentTypes.outSiteTypes) {
                return
            }
            val echoId = info.echoId
            // The raw value is clamped to 0 at the bottom and to the item's duration at the top,
            // and a null item duration leaves it uncapped. Only then is it turned into whole
            // seconds, so 300000 with a duration of 240000 becomes 240.
            val duration = (MusicPlayManager.currentPlayTimeLiveData.value?.first
                ?: (System.currentTimeMillis() - playRecordsStartTime)).let { dura ->
                dura.coerceIn(0L, currentPlayInfo?.duration)
            }.let { (it / 1000f).roundToLong() }

            if (trackDb) {
                coroutineScope.launch {
                    downloadRepository.updatePlayDuration(
                        contentType,
                        echoId,
                        duration,
                        currentPlayInfo?.duration
                    )
                }
            }
            // The start time captured at the top of this method is sent, not a fresh reading of
            // the field.
            legoApi.uploadPlayRecord(
                contentType = contentType,
                echoId = echoId,
                playDuration = duration,
                playTime = startTime
            ).enqueueIgnoreResponse()
        }
    }

    private fun trackPlayRecordWithData(
        echoId: Long,
        contentType: Int,
        playDuration: Long,
        totalDuration: Long?
    ) {
        if (playRecordsStartTime > 0L) {
            // A non-positive id or content type in the event data drops the record before any
            // database write or upload.
            if (echoId <= 0L || contentType <= 0) {
                return
            }
            if (contentType in ContentTypes.outSiteTypes) {
                return
            }
            val startTime = playRecordsStartTime
            // playDuration is stored and uploaded exactly as the event supplied it, with no
            // clamping or unit conversion here.
            coroutineScope.launch {
                downloadRepository.updatePlayDuration(
                    contentType,
                    echoId,
                    playDuration,
                    totalDuration
                )
            }
            legoApi.uploadPlayRecord(
                contentType = contentType,
                echoId = echoId,
                playDuration = playDuration,
                playTime = startTime
            ).enqueueIgnoreResponse()

        }
    }


    private fun trackPlayStart(playInfo: EpisodesBean?) {
        // A null item returns early, so currentPlayInfo and startPlayTime keep their previous
        // values.
        playInfo ?: return
        startPlayTime = System.currentTimeMillis()
        currentPlayInfo = playInfo
        DynaLog.d("trackPlayStart: ${playInfo.contentType}, ${playInfo.echoId}")

    }

    // Sends the request without looking at its result.
    private fun <T> Call<T>.enqueueIgnoreResponse() {
        enqueue(SimpleCallback<T>())
    }

    // The same for the Rx form of the API: subscribed once, result and error dropped.
    private fun <T : Any> Single<T>.enqueueIgnoreResponse() {
        subscribe({}, {})
    }

    /**
     * Used by the Call overload above to enqueue the request, with both outcomes discarded.
     */
    class SimpleCallback<T> : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {

        }

        override fun onResponse(call: Call<T>, response: Response<T>) {

        }

    }


}
