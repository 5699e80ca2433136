/*
 * Turns a speaker's metadata response into the app's playing-metadata model, and maps provider and
 * type strings to leaf types. mapToAppMetadata picks each field from the track roles or the media
 * roles. It derives a media state from the raw state string and builds the control buttons from
 * the control flags and that state. It also formats an extra description from the first resource's
 * info. When playback is stopped and no play control was found, it calls the supplied suspend
 * getter to decide whether to add PLAY back. resolveLeafType is a separate pure lookup.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.log.DynaLog
import com.google.gson.Gson
import com.solnodex.symphony.common.data.network.dyna.ControlsButton.Companion.withoutPlaysControl

internal suspend fun SpeakerMetadataResponse.mapToAppMetadata(lastPlayingServiceIdGetter: suspend () -> String?): SpeakerPlayingMetadata {
    // Media title prefers the media roles and track title prefers the track roles, so when only
    // one side is present both titles hold the same value.
    val mediaTitle = mediaRoles?.title ?: trackRoles?.title
    val trackTitle = trackRoles?.title ?: mediaRoles?.title
    val serviceId = trackRoles?.mediaData?.metaData?.serviceID ?: mediaRoles?.mediaData?.metaData?.serviceID
    val mediaPath = mediaRoles?.path
    val trackPath = trackRoles?.path
    val sourceType = SourceType.resolveSourceType(serviceId)
    val playContext = trackRoles?.mediaData?.metaData?.contentPlayContextPath
    val imageUrl = trackRoles?.icon ?: mediaRoles?.icon
    val mediaState = resolveSpeakerMediaState(state)
    // While DynaRadio is still loading with an empty track title, the function returns early with
    // only the LOADING state set, so the rest of the parse is skipped.
    if (sourceType == SourceType.DynaRadio && mediaState == SpeakerMediaState.LOADING) {
        // 当还处于加载中状态，metadata 数据未刷新完成
        val trackTitle = trackRoles?.title
        if (trackTitle.isNullOrEmpty()) {
            return SpeakerPlayingMetadata(
                state = SpeakerMediaState.LOADING
            )
        }
    }
    val album = trackRoles?.mediaData?.metaData?.album
    val artist = trackRoles?.mediaData?.metaData?.artist
    // The elvis operator binds inside the else branch: a live DynaRadio stream gives -1. Otherwise
    // status duration is used, or 0 when status or its duration is null.
    val duration =
        if (sourceType == SourceType.DynaRadio && mediaRoles?.mediaData?.metaData?.live == true) -1L else status?.duration
            ?: 0L
    // A set removes duplicates, then it becomes a mutable list so PLAY can still be appended
    // below. Null controls give an empty list.
    val buttons = controls?.let { controls ->
        buildSet {
            // With pause allowed, the state picks the button: PLAYING gives PAUSE, PAUSED gives
            // PLAY. STOPPED adds nothing here.
            if (controls.pause == true) {
                if (mediaState == SpeakerMediaState.PLAYING) {
                    add(ControlsButton.PAUSE)
                } else if (mediaState == SpeakerMediaState.PAUSED) {
                    add(ControlsButton.PLAY)
                } else if (mediaState == SpeakerMediaState.LOADING) {
                    // LOADING only comes from "transitioning", so this branch adds both PLAY and
                    // LOADING.
                    add(ControlsButton.PLAY)
                    if (state == "transitioning") {
                        add(ControlsButton.LOADING)
                    }
                }
            } else {
                // A false or null pause flag yields STOP instead of any play or pause button.
                add(ControlsButton.STOP)
            }
            if (controls.next == true) add(ControlsButton.NEXT)
            if (controls.previous == true) add(ControlsButton.PREVIOUS)
            if (controls.seekTime == true) add(ControlsButton.SEEK)
            // If any of the five mode flags is null, no repeat or shuffle button is added. If
            // either combined shuffle flag is true, both REPEAT and SHUFFLE are added. For
            // example, shuffleRepeatOne=true with shuffle=false still adds SHUFFLE.
            controls.playMode?.let { playMode ->
                if (playMode.repeatAll == null
                    || playMode.repeatOne == null
                    || playMode.shuffle == null
                    || playMode.shuffleRepeatAll == null
                    || playMode.shuffleRepeatOne == null
                ) {
                    return@let
                }
                if (playMode.shuffleRepeatAll == false && playMode.shuffleRepeatOne == false) {
                    if (playMode.repeatAll == true || playMode.repeatOne == true) add(
                        ControlsButton.REPEAT
                    )
                    if (playMode.shuffle == true) add(ControlsButton.SHUFFLE)
                } else {
                    add(ControlsButton.REPEAT)
                    add(ControlsButton.SHUFFLE)
                }
            }
            // 部分情况下，speaker controls返回外接源无按钮可点击（音量播放按钮等）
            if (isEmpty() && mediaState != SpeakerMediaState.STOPPED) {
                add(ControlsButton.STOP)
            }
        }.toMutableList()
    } ?: mutableListOf()
    // The first resource's gdResourceInfo is used when present; otherwise its gdElementInfo JSON
    // string is parsed with Gson. Any parse exception gives null.
    val extGDResInfo = trackRoles?.mediaData?.resources?.firstOrNull()?.gdResourceInfo
        ?: try {
            Gson().fromJson(
                trackRoles?.mediaData?.resources?.firstOrNull()?.gdElementInfo,
                GoerdynaResourceInfo::class.java
            )
        } catch (e: Exception) {
            null
        }
    val specDesc = extGDResInfo?.specDesc
    val resourceType = extGDResInfo?.name
    // Example: name "Hi-Res" and specDesc "24bit" give "Hi-Res・24bit". An empty name falls back to
    // specDesc even when that is null or empty too.
    val ext = if (resourceType.isNullOrEmpty()) {
        specDesc
    } else if (specDesc.isNullOrEmpty()) {
        resourceType
    } else {
        "${resourceType}・$specDesc"
    }

    // The last-service getter is only called on this branch, so its suspend cost applies only when
    // stopped.
    if (mediaState == SpeakerMediaState.STOPPED && buttons.withoutPlaysControl()) {
        // 无播放按钮时，根据上次播放的服务补回播放按钮
        val lastPlayingServiceId = lastPlayingServiceIdGetter()
        DynaLog.e("metadata中没有播放按钮，尝试修正播放按钮状态，上次播放服务id：$lastPlayingServiceId, ")
        // PLAY is added back only for these two service ids. Any other id, or null, leaves the
        // list unchanged.
        if (lastPlayingServiceId == "airableRadios" || lastPlayingServiceId == "spotify") {
            buttons.add(ControlsButton.PLAY)
        }
    }

    return SpeakerPlayingMetadata(
        albumTitle = mediaTitle,
        musicTitle = trackTitle,
        source = serviceId,
        sourceType = sourceType,
        path = playContext,
        state = mediaState,
        image = imageUrl,
        album = album,
        artist = artist,
        availableControls = buttons,
        duration = duration,
        mediaPath = mediaPath,
        trackPath = trackPath,
        specDesc = ext,
    ).also {
        // Each parsed result is logged at debug level before being returned.
        DynaLog.d("metadata parse: $it")
    }
}

/**
 * Any unrecognised or null state string counts as STOPPED.
 */
private fun resolveSpeakerMediaState(state: String?) = when (state) {
    "playing" -> SpeakerMediaState.PLAYING
    "paused" -> SpeakerMediaState.PAUSED
    "transitioning" -> SpeakerMediaState.LOADING
    else -> SpeakerMediaState.STOPPED
}

/**
 * Unrecognised or null content types map to UNKNOWN.
 */
private fun resolveSpotifyContentType(serviceContentType: String?): SpotifyContentType {
    return when (serviceContentType) {
        "ad" -> SpotifyContentType.AD
        "musicTrack" -> SpotifyContentType.MUSICTRACK
        "showEpisode" -> SpotifyContentType.SHOWEPISODE
        else -> SpotifyContentType.UNKNOWN
    }
}

/**
 * The provider picks the subtype and the type string picks its enum value, with OTHER for unknown
 * types. For example, ("airable.feeds", "feed") gives Airable PODCAST. An unknown provider returns
 * LeafType.Other whatever the type.
 */
internal fun resolveLeafType(provider: String, type: String): LeafType {
    return when (provider) {
        "airable.radios", "airable", "airable.feeds" -> {
            LeafType.Airable(
                type = when (type) {
                    "radio" -> LeafType.Airable.Type.RADIO
                    "feed" -> LeafType.Airable.Type.PODCAST
                    "network" -> LeafType.Airable.Type.NETWORK
                    "feed.episode" -> LeafType.Airable.Type.EPISODE
                    else -> LeafType.Airable.Type.OTHER
                }
            )
        }

        "amazon" -> {
            LeafType.Amazon(
                type = when (type) {
                    "track" -> LeafType.Amazon.Type.TRACK
                    "playlist" -> LeafType.Amazon.Type.PLAYLIST
                    "program" -> LeafType.Amazon.Type.PROGRAM
                    else -> LeafType.Amazon.Type.OTHER
                }
            )
        }

        "highresaudio" -> {
            LeafType.HighResAudio(
                type = when (type) {
                    "track" -> LeafType.HighResAudio.Type.TRACK
                    "playlist" -> LeafType.HighResAudio.Type.PLAYLIST
                    "album" -> LeafType.HighResAudio.Type.ALBUM
                    else -> LeafType.HighResAudio.Type.OTHER
                }
            )
        }

        else -> return LeafType.Other

    }
}
