/*
 * Holds what a speaker reports as now playing and derives echo path info, content category checks
 * and a preset from it. The media and track paths are parsed on demand through EchoPathInfoHelper
 * and kept in private fields, so both category checks share one parse. toSpeakerPreset works on
 * the raw path instead.
 */
package com.solnodex.symphony.common.data.network.dyna

import java.util.regex.Matcher
import java.util.regex.Pattern

data class SpeakerPlayingMetadata(
    val albumTitle: String? = null,
    val musicTitle: String? = null,
    val source: String? = null,
    val sourceType: SourceType = SourceType.Other(""),

    val path: String? = null,
    val state: SpeakerMediaState = SpeakerMediaState.STOPPED,

    val image: String? = null,
    val album: String? = null,
    val artist: String? = null,
    val availableControls: List<ControlsButton> = emptyList(),
    val duration: Long = 0,

    val mediaPath: String? = null,
    val trackPath: String? = null,

    val specDesc: String? = null
) {

    // Parsed lazily and cached once a non-empty path has been parsed
    private var goerdynaMediaEchoInfo: SpeakerEchoPathInfo? = null

    /**
     * Same caching as the media info, but filled from trackPath.
     */
    private var trackEchoInfo: SpeakerEchoPathInfo? = null

    /**
     * Returns null for a null or empty mediaPath; a null result from the helper is not stored, so
     * the next call parses again.
     */
    fun parseGoerdynaMediaEchoInfo(): SpeakerEchoPathInfo? {
        if (goerdynaMediaEchoInfo == null) {
            val goerdynaMediaPath = mediaPath
            if (!goerdynaMediaPath.isNullOrEmpty()) {
                goerdynaMediaEchoInfo = EchoPathInfoHelper.parseGoerdynaMediaEchoInfo(goerdynaMediaPath)
            }
        }
        return goerdynaMediaEchoInfo
    }

    fun parseGoerdynaTrackEchoInfo(): SpeakerEchoPathInfo? {
        if (trackEchoInfo == null) {
            val goerdynaTrackPath = trackPath
            if (!goerdynaTrackPath.isNullOrEmpty()) {
                trackEchoInfo = EchoPathInfoHelper.parseGoerdynaMediaEchoInfo(goerdynaTrackPath)
            }
        }
        return trackEchoInfo
    }

    /**
     * A gdTag that maps to a known content source decides the answer alone. With no tag, or a tag
     * the lookup does not recognise, a content type outside radioContentTypes counts as
     * classification. Without parsed info the result is false.
     */
    fun isDynaClassificationContent(): Boolean {
        val info = parseGoerdynaMediaEchoInfo()
        return info?.gdTag?.let {
            GoerdynaContentSource.getGoerdynaContentSource(it)?.let { contentSource ->
                contentSource == GoerdynaContentSource.CLASSIFICATION
            }
        } ?: (info != null && info.contentType !in radioContentTypes)
    }

    /**
     * Mirrors isDynaClassificationContent with RECOMMEND and membership in radioContentTypes, so
     * for parsed info without a deciding tag exactly one of the two is true.
     */
    fun isRadioContent(): Boolean {
        val info = parseGoerdynaMediaEchoInfo()
        return info?.gdTag?.let {
            GoerdynaContentSource.getGoerdynaContentSource(it)?.let { contentSource ->
                contentSource == GoerdynaContentSource.RECOMMEND
            }
        } ?: (info != null && info.contentType in radioContentTypes)
    }

    /**
     * Returns the first match anywhere in text, or an empty string when there is none.
     */
    private fun findMatchContent(regex: String, text: String): String {
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(text)
        return if (matcher.find()) {
            matcher.group()
        } else {
            ""
        }
    }

    fun toSpeakerPreset(index: Int): SpeakerPreset {
        val pathStr = path?.let { findMatchContent("[a-zA-z]+://[^\\s]*", it) } ?: ""

        val echoPathStr = if (pathStr.isNotEmpty()) {
            pathStr.indexOf("id").let { if (it >= 1) pathStr.substring(it - 1) else "" }
        } else pathStr

        return SpeakerPreset(
            title = albumTitle,
            description = null,
            playUrl = echoPathStr,
            type = if (echoPathStr.isEmpty()) SpeakerPreset.Type.ITEM else echoPathStr.split("/").drop(2).let { if (it.size < 2) LeafType.Other else resolveLeafType(it[0], it[1]) }.run {
                when (this) {
                    is LeafType.Amazon -> {
                        when (type) {
                            LeafType.Amazon.Type.PLAYLIST -> SpeakerPreset.Type.CONTAINER
                            else -> SpeakerPreset.Type.ITEM
                        }
                    }
                    is LeafType.Airable -> {
                        when (type) {
                            LeafType.Airable.Type.PODCAST -> SpeakerPreset.Type.CONTAINER
                            else -> SpeakerPreset.Type.ITEM
                        }
                    }
                    LeafType.Other -> SpeakerPreset.Type.ITEM
                    is LeafType.HighResAudio -> {
                        when (type) {
                            LeafType.HighResAudio.Type.ALBUM,
                            LeafType.HighResAudio.Type.PLAYLIST -> SpeakerPreset.Type.CONTAINER
                            else -> SpeakerPreset.Type.ITEM
                        }
                    }
                }
            },
            blob = null,
            playMode = null,
            id = null,
            trackUri = null,
            srcUri = null,
            position = index
        )
    }

    companion object {
        private val radioContentTypes = arrayOf(23, 40, 42) // 电台音乐
    }

}
