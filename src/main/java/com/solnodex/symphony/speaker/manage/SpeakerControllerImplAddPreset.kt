/*
 * Saves the playing content into a speaker preset slot and returns the speaker's refreshed preset
 * list. The metadata's source type picks one of three save paths, and all of them end with the
 * same re-fetch and album-cover step. Callers therefore get the presets as the speaker stores
 * them, not the save response.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerSaveSolnodexRequestEntity
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerSaveSpotifyRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerSolnodexPresetEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexListRequestValueEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.data.network.dyna.SpeakerPresetEntity
import com.solnodex.symphony.common.data.network.dyna.toSpeakerPresets

/**
 * presetId names the preset slot being written.
 */
internal suspend fun SpeakerControllerImpl.addPresetList(metaData: SpeakerPlayingMetadata, presetId: Int): List<SpeakerPreset> {
    // Spotify and radio presets are saved from the preset info the speaker reports
    val header = metaData.sourceType
    if (header is SourceType.Spotify) {
        val spotifyInfo = speakerApi.getSpotifyPresetInfo()
        val request = DynaSpeakerSaveSpotifyRequestEntity(
            SpeakerPresetEntity(spotifyInfo.spotifyPreset)
        )
        val spotifyRawKv = handleSaveSinglePresetString(presetId, request.toJson())
    } else if (header is SourceType.DynaRadio) {
        val goerdynaInfo = speakerApi.getGoerdynaPresetInfo()
        val echoList = goerdynaInfo.echoList
        // Uses the session auth cookie, with the speaker-reported cookie passed to ifEmpty as the
        // fallback. When the reported echo list is null or empty, a single item built from
        // contentType and echoId is sent instead.
        val header = SpeakerPlaySolnodexListRequestValueEntity(
            AccountSessionProvider.accountSessionSnapshot.authCookie.ifEmpty(goerdynaInfo.authCookie),
            items = if (echoList.isNullOrEmpty()) listOf(SpeakerPlayItem(goerdynaInfo.contentType, goerdynaInfo.echoId)) else echoList,
            gdTagStr = goerdynaInfo.gdTag
        )
        val request = DynaSpeakerSaveSolnodexRequestEntity(
            SpeakerSolnodexPresetEntity(metaData.albumTitle, null, goerdynaListPlay = header)
        )
        val goerdynaRawKv = handleSaveSinglePresetString(presetId, request.toJson())
    } else {
        // Other sources are converted directly from the metadata and saved as a structured preset
        // rather than a JSON string.
        val speakerPreset = metaData.toSpeakerPreset(presetId)
        val speakerPresetRawKv = handleSaveSinglePreset(presetId, speakerPreset)
        val goerdynaId =
            speakerPresetRawKv.getAsJsonObject("value").getAsJsonObject("solnodexPreset")
    }
    // Presets are re-read from the speaker after saving and passed through
    // fetchGoerdynaAlbumCover.
    val presets = speakerApi.getPresets().toSpeakerPresets()
    return fetchGoerdynaAlbumCover(presets)
}
