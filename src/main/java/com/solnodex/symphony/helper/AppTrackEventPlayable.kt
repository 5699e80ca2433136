/*
 * Builds a map of playback analytics properties for the active output: local playback through
 * MusicPlayManager when there is no speaker controller, otherwise the connected speaker.
 * getPlayableTrackEvent writes the speaker and mode keys first. It then runs two concurrent
 * lookups on the IO dispatcher, one for the current track and one for the current album.
 * appendTrackInfo and appendAlbumInfo copy the results into the same map under fixed keys, putting
 * empty strings or zero where a field is missing.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.utils.EchoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

interface AppTrackEventPlayable {

    /**
     * When trackInfo is null this adds nothing, so the map then has no audio keys at all; a
     * missing bitrate becomes an empty string, while sample rate and bit depth become 0.
     */
    private fun appendTrackInfo(data: MutableMap<String, Any?>, trackInfo: EchoTrackInfo?) {
        trackInfo ?: return
        data["dn_mobile_audio_type"] = EchoUtils.getEchoTypeName(trackInfo.contentType)
        data["dn_mobile_audio_id"] = trackInfo.echoId
        data["dn_mobile_audio_name"] = trackInfo.name ?: ""
        data["dn_mobile_audio_composer"] = trackInfo.artist ?: ""
        data["dn_mobile_audio_source"] = trackInfo.sourceName ?: ""
        data["dn_mobile_bitrate"] = trackInfo.bitrate ?: ""
        data["dn_mobile_samplerate"] = trackInfo.samplingRate ?: 0
        data["dn_mobile_bitpersample"] = trackInfo.bitDepth ?: 0
        data["dn_mobile_quality"] = trackInfo.toneName ?: ""
        data["dn_mobile_effect"] = trackInfo.soundEffectName ?: ""
        data["dn_mobile_speed"] = trackInfo.playSpeed
    }

    /**
     * Expects a Triple of (content type, id, name); a null id is stored as 0L and a null name as
     * an empty string.
     */
    fun appendAlbumInfo(mutableMap: MutableMap<String, Any?>, albumInfo: Triple<Int?, Long?, String?>) {
        mutableMap["dn_mobile_audiolist_type"] = EchoUtils.getEchoTypeName(albumInfo.first)
        mutableMap["dn_mobile_audiolist_id"] = albumInfo.second ?: 0L
        mutableMap["dn_mobile_audiolist_name"] = albumInfo.third ?: ""
    }

    suspend fun getPlayableTrackEvent(): Map<String, Any?> {
        val data = mutableMapOf<String, Any?>()
        // 音箱连接 || 本地播放
        val speakerController = speakerManager.currentSpeakerController

        // A null controller means local playback, and the same check chooses every branch below.
        data["dn_mobile_speaker_model"] = if (speakerController == null) "本地" else "Codi"

        // 播放模式
        data["dn_mobile_player_mode"] =
            if (speakerController == null) {
                when (MusicPlayManager.playbackMode) {
                    MusicPlayerStatusManager.PlaybackMode.ListLoop -> "列表循环"
                    MusicPlayerStatusManager.PlaybackMode.SingleCycle -> "单曲循环"
                    MusicPlayerStatusManager.PlaybackMode.RandomCycle -> "列表随机"
                }
            } else {
                // Both mode enums map onto the same three labels, so local and speaker events
                // report matching values.
                when (speakerController.playMode.value) {
                    PlayerPlayMode.REPEAT_ALL -> "列表循环"
                    PlayerPlayMode.REPEAT_ONE -> "单曲循环"
                    PlayerPlayMode.RANDOM -> "列表随机"
                }
            }

        // 获取异步信息
        withContext(Dispatchers.IO) {
            // Both async blocks run concurrently, and withContext returns only after both finish,
            // so the map is complete by the return.
            val echoTrackInfoDeferred = async {
                if (speakerController == null) {
                    val currentPlay = MusicPlayManager.currentPlayLiveData.value
                    val trackContentType = currentPlay?.contentType ?: 0
                    val trackEchoId = currentPlay?.echoId ?: 0L
                    // Episode playables build their info straight from the playing object; other
                    // content is looked up by type and id, which are 0 and 0L when nothing is
                    // playing.
                    if (currentPlay is EpisodesPlayable) {
                        EchoTrackInfo.createFromEcho(trackContentType, trackEchoId, currentPlay)
                    } else {
                        EchoInfoHelper.getEchoTrackInfo(trackContentType, trackEchoId)
                    }
                } else {
                    // The speaker's metadata supplies the type and id, which then go through the
                    // same lookup as local tracks.
                    val metadata = speakerController.playMetadata.value as SpeakerPlayingMetadata
                    val goerdynaTrackEchoInfo = metadata.parseGoerdynaTrackEchoInfo()
                    val trackContentType = goerdynaTrackEchoInfo?.contentType ?: 0
                    val trackEchoId = goerdynaTrackEchoInfo?.echoId ?: 0L
                    EchoInfoHelper.getEchoTrackInfo(trackContentType, trackEchoId)
                }
            }

            val albumInfoDeferred = async {
                if (speakerController == null) {
                    val currentAlbum = MusicPlayManager.currentAlbumLiveData.value
                    val albumContentType = currentAlbum?.contentType ?: 0
                    val albumEchoId = currentAlbum?.echoId ?: 0L
                    Triple(albumContentType, albumEchoId, currentAlbum?.baseName)
                } else {
                    val metadata = speakerController.playMetadata.value as SpeakerPlayingMetadata
                    val goerdynaMediaEchoInfo = metadata.parseGoerdynaMediaEchoInfo()
                    val albumContentType = goerdynaMediaEchoInfo?.contentType ?: 0
                    val albumEchoId = goerdynaMediaEchoInfo?.echoId ?: 0L
                    // Unlike the local branch, the album goes through the track lookup and the
                    // Triple takes its fields from the result, so a failed lookup yields three
                    // nulls.
                    val mediaEchoInfo = EchoInfoHelper.getEchoTrackInfo(albumContentType, albumEchoId)
                    Triple(mediaEchoInfo?.contentType, mediaEchoInfo?.echoId, mediaEchoInfo?.name)
                }
            }

            // Awaiting the track first only fixes the order of map writes; the album lookup keeps
            // running meanwhile.
            val trackInfo = echoTrackInfoDeferred.await()
            appendTrackInfo(data, trackInfo)

            val albumInfo = albumInfoDeferred.await()
            appendAlbumInfo(data, albumInfo)
        }
        return data
    }

    /**
     * 是否需要追踪下一首 echo
     */
    fun needTrackNextEcho() = false
}
