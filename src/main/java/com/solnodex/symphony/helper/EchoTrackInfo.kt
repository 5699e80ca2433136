/*
 * Turns an optional EpisodesPlayable into a flat record of display and audio details for one
 * episode. The companion factory picks a single tone from the playable to supply bitrate, sampling
 * rate, bit depth and tone name. When the playable is null, the record holds only the given
 * contentType and echoId and the default episode cover from cloud config.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.manager.CloudConfigHelper

data class EchoTrackInfo(
    val contentType: Int,
    val echoId: Long,
    val cover: String,
    val name: String? = null,
    val artist: String? = null,
    val sourceName: String? = null,
    val bitrate: String? = null,
    val samplingRate: Int? = null,
    val bitDepth: Int? = null,
    val toneName: String? = null,
    val soundEffectName: String? = null,
    val lrcPath: String? = null,
    val promptDesc: String? = null,
    val desc: String? = null,
    val albumName: String? = null,
) {

    /**
     * Declared in the body, not the constructor, so it is always 1 and is left out of the
     * generated equals, hashCode, copy and toString.
     */
    val playSpeed: Float = 1f

    companion object {
        fun createFromEcho(
            contentType: Int,
            echoId: Long,
            echo: EpisodesPlayable?
        ): EchoTrackInfo {
            if (echo == null) {
                return EchoTrackInfo(
                    contentType = contentType,
                    echoId = echoId,
                    cover = CloudConfigHelper.episodeDefaultCover
                )
            }

            // Prefer the recommended tone, fall back to the first one
            val tone = echo.tones?.find { it.id == echo.recToneId } ?: echo.tones?.firstOrNull()

            // Here contentType and echoId come from echo itself, and the parameters are ignored. A
            // missing pic gives an empty cover, not the default one. With no tones, all four
            // tone-derived fields stay null.
            return EchoTrackInfo(
                contentType = echo.contentType,
                echoId = echo.echoId,
                name = echo.name,
                cover = echo.pic.orEmpty(),
                artist = echo.creatorName,
                sourceName = echo.musicSourceName,
                bitrate = tone?.specDesc,
                samplingRate = tone?.samplingRate,
                bitDepth = tone?.bitDepth,
                toneName = tone?.name,
                soundEffectName = echo.soundEffect?.name,
                lrcPath = echo.lyricUrl,
                promptDesc = echo.promptDesc,
                desc = echo.desc,
                albumName = echo.albumName
            )
        }
    }
}
