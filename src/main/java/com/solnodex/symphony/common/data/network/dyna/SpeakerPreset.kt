/*
 * Models one speaker preset slot and converts it to and from the JSON stored for it.
 * convertToSaveString wraps a preset under a type marker and a solnodexPreset key. Inside, it
 * writes a spotifyPlay object, top-level goerdyna fields, or a play object holding an item or
 * container, depending on type. createFromJsonObject reads that inner object back and infers the
 * type from which keys are present. toSpeakerPresets turns a row response into three presets,
 * using createEmptyPreset for any slot it cannot read. The computed showSource, showTitle and
 * goerdynaShowCover properties pick display text and a cover from the type and the goerdyna tag.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.symphony.common.R
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.EchoUtils
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Holds one preset slot. Only position is required, so a preset with every other field null stands
 * for an empty slot. position is the slot index, and SPOTIFY presets also save it as
 * playbackPosition.
 */
data class SpeakerPreset(
    val title: String?,
    val description: String?,

    val playUrl: String?,
    val type: Type?,

    val blob: String?,
    val playMode: String?,
    val id: Int?,
    val trackUri: String?,
    val srcUri: String?,

    val goerdynaPlay: SpeakerPlaySolnodexRequestEntity? = null,
    val goerdynaListPlay: SpeakerPlaySolnodexListRequestValueEntity? = null,


    var position: Int,
    var speakerHasPresets: Boolean = false
) {
    companion object {
        /**
         * Builds a placeholder for a slot with nothing stored; its hasData() is false because
         * every source field is null.
         */
        fun createEmptyPreset(position: Int): SpeakerPreset {
            return SpeakerPreset(
                title = null,
                description = null,
                playUrl = null,
                type = null,
                blob = null,
                playMode = null,
                id = null,
                trackUri = null,
                srcUri = null,
                position = position,
            )
        }

        /**
         * Always wraps the preset as {"type":"solnodexPreset","solnodexPreset":{...}}. A null
         * preset is saved as an empty inner object.
         */
        fun convertToSaveString(speakerPreset: SpeakerPreset?): String {
            val jsonObject = JsonObject().also {
                it.addProperty("type", "solnodexPreset")
                // A null preset still gets the type marker, so the saved string is never empty;
                // the reader turns the empty inner object back into an empty preset.
                if (speakerPreset == null) {
                    it.add("solnodexPreset", JsonObject())
                } else {
                    val preset = JsonObject().also { p ->
                        when (speakerPreset.type) {
                            Type.SPOTIFY -> {
                                val spotify = JsonObject().also { sp ->
                                    if (!speakerPreset.blob.isNullOrEmpty()) {
                                        sp.addProperty("blob", speakerPreset.blob)
                                    }
                                    // The id is written as the constant 1, whatever id the preset
                                    // holds.
                                    sp.addProperty("id", 1)
                                    sp.addProperty("playbackPosition", speakerPreset.position)
                                    if (!speakerPreset.trackUri.isNullOrEmpty()) {
                                        sp.addProperty("trackUri", speakerPreset.trackUri)
                                    }
                                    if (!speakerPreset.srcUri.isNullOrEmpty()) {
                                        sp.addProperty("srcUri", speakerPreset.srcUri)
                                    }
                                    // playMode and title are added even when null, which Gson
                                    // writes as JSON null; the reader's asString then throws on
                                    // them and leaves the field null.
                                    sp.addProperty("playMode", speakerPreset.playMode)
                                    sp.addProperty("title", speakerPreset.title)
                                }
                                p.add("spotifyPlay", spotify)
                            }

                            // GOERDYNA keeps its fields at the top level of the inner object and
                            // serializes both request entities with Gson. The reader finds this
                            // type only through the goerdynaPlay or goerdynaListPlay keys, so a
                            // preset with neither comes back with a null type.
                            Type.GOERDYNA -> {
                                speakerPreset.title?.let {
                                    p.addProperty("title", it)
                                }
                                speakerPreset.description?.let {
                                    p.addProperty("description", it)
                                }
                                speakerPreset.goerdynaPlay?.let {
                                    p.add("goerdynaPlay", Gson().toJsonTree(it))
                                }
                                speakerPreset.goerdynaListPlay?.let {
                                    p.add("goerdynaListPlay", Gson().toJsonTree(it))
                                }
                            }

                            else -> {
                                // ITEM, CONTAINER and a null type share this branch; for a null
                                // type the play object stays empty but is still added.
                                val play = JsonObject().also { pl ->
                                    when (speakerPreset.type) {
                                        Type.ITEM -> {
                                            pl.add("item", JsonObject().also {
                                                it.addProperty("item", speakerPreset.playUrl)
                                            })
                                        }

                                        // A container is always saved with index 0, and the reader
                                        // does not read the index back.
                                        Type.CONTAINER -> {
                                            pl.add("container", JsonObject().also {
                                                it.addProperty("container", speakerPreset.playUrl)
                                                it.addProperty("index", 0)
                                            })
                                        }

                                        else -> {}
                                    }
                                }
                                speakerPreset.title?.let {
                                    p.addProperty("title", it)
                                }
                                speakerPreset.description?.let {
                                    p.addProperty("description", it)
                                }

                                p.add("play", play)
                            }
                        }
                    }
                    it.add("solnodexPreset", preset)
                }
            }
            return jsonObject.toString()
        }

        /**
         * Reads the object written under "solnodexPreset" by convertToSaveString, not the outer
         * wrapper. Any field that is missing, JSON null or of the wrong type is caught one by one
         * and left null, so one bad field does not drop the others.
         */
        fun createFromJsonObject(jsonObject: JsonObject, position: Int): SpeakerPreset {
            var preset: SpeakerPreset? = null

            // An empty object, as saved for a null preset, skips all parsing and ends in the empty
            // preset.
            if (jsonObject.size() != 0) {
                var title: String? = null
                try {
                    // Spotify presets keep the title inside spotifyPlay, and other types keep it
                    // at the top level. If spotifyPlay exists but has no title, the top-level
                    // title is not tried.
                    title = if (jsonObject.has("spotifyPlay")) {
                        jsonObject.get("spotifyPlay").asJsonObject.get("title").asString
                    } else {
                        jsonObject.get("title").asString
                    }
                } catch (_: Exception) {
                }
                var blob: String? = null
                try {
                    // Each Spotify field re-reads spotifyPlay inside its own try, so on
                    // non-Spotify input every one of them throws and stays null.
                    blob = jsonObject.get("spotifyPlay").asJsonObject.get("blob").asString
                } catch (_: Exception) {
                }
                val playMode: String? = try {
                    jsonObject.get("spotifyPlay").asJsonObject.get("playMode").asString
                } catch (_: Exception) {
                    null
                }
                val id: Int? = try {
                    jsonObject.get("spotifyPlay").asJsonObject.get("id").asInt
                } catch (_: Exception) {
                    null
                }
                val trackUri: String? = try {
                    jsonObject.get("spotifyPlay").asJsonObject.get("trackUri").asString
                } catch (_: Exception) {
                    null
                }
                // Unlike its siblings, a missing srcUri yields an empty string rather than null;
                // hasData() still counts it as empty.
                val srcUri: String? = try {
                    jsonObject.get("spotifyPlay").asJsonObject.get("srcUri").asString
                } catch (_: Exception) {
                    ""
                }
                val playbackPosition: Int? = try {
                    jsonObject.get("spotifyPlay").asJsonObject.get("playbackPosition").asInt
                } catch (_: Exception) {
                    null
                }

                val description: String? = try {
                    jsonObject.get("description").asString
                } catch (_: Exception) {
                    null
                }

                val playObject: JsonObject? = try {
                    jsonObject["play"].asJsonObject
                } catch (_: Exception) {
                    null
                }
                // The safe calls cover a missing key, while the try catches a value of the wrong
                // kind, such as a string where an object is expected.
                var itemUrl: String? = playObject?.let {
                    try {
                        it["item"]?.asJsonObject?.get("item")?.asString
                    } catch (_: Exception) {
                        null
                    }
                }
                val containerUrl: String? = playObject?.let {
                    try {
                        it["container"]?.asJsonObject?.get("container")?.asString
                    } catch (_: Exception) {
                        null
                    }
                }

                try {
                    // The order of the checks decides the type. A readable item URL wins over a
                    // container, then spotifyPlay, then either goerdyna key. For example, an
                    // object holding both play.item and spotifyPlay becomes ITEM.
                    val type: Type? = run type@{
                        return@type when {
                            itemUrl != null -> Type.ITEM
                            containerUrl != null -> Type.CONTAINER
                            jsonObject.has("spotifyPlay") -> Type.SPOTIFY
                            jsonObject.has("goerdynaPlay") || jsonObject.has("goerdynaListPlay") -> Type.GOERDYNA

                            else -> {
                                null
                            }
                        }
                    }
                    // Once the type is fixed, containerUrl is folded into itemUrl so that both
                    // ITEM and CONTAINER expose their address through playUrl.
                    itemUrl = itemUrl ?: containerUrl

                    val goerdynaPlay: SpeakerPlaySolnodexRequestEntity? = try {
                        // Gson's fromJson returns null for a missing key instead of throwing; the
                        // catch handles a value that does not match the entity.
                        Gson().fromJson(jsonObject["goerdynaPlay"], SpeakerPlaySolnodexRequestEntity::class.java)
                    } catch (_: Exception) {
                        null
                    }
                    val goerdynaListPlay: SpeakerPlaySolnodexListRequestValueEntity? = try {
                        Gson().fromJson(jsonObject["goerdynaListPlay"], SpeakerPlaySolnodexListRequestValueEntity::class.java)
                    } catch (_: Exception) {
                        null
                    }

                    // For GOERDYNA, playUrl is goerdynaPlay's echoId as text, so a preset with
                    // only a list play has a null playUrl. For SPOTIFY it is the blob, and for any
                    // other type it is the item or container address.
                    val playUrl: String? = if (type == Type.GOERDYNA) {
                        goerdynaPlay?.echoId?.toString()
                    } else if (type == Type.SPOTIFY) {
                        blob
                    } else {
                        itemUrl
                    }

                    preset = SpeakerPreset(
                        title,
                        description,

                        playUrl,
                        type,

                        blob,
                        playMode,
                        id,
                        trackUri,
                        srcUri,

                        goerdynaPlay,
                        goerdynaListPlay,
                        position
                    )
                } catch (_: Exception) {
                    // 解析失败时，下面会返回默认的空PRESET
                }
            }

            // Every path that left preset null, from an empty object or a failed build, returns an
            // empty preset at the caller's position.
            return if (preset == null) createEmptyPreset(position) else preset
        }
    }

    /**
     * Each type carries the drawable used as its placeholder cover; ITEM and CONTAINER share one.
     */
    enum class Type(val defaultPlaceHolder: Int) {
        ITEM(R.drawable.ic_preset_default_airable),
        CONTAINER(R.drawable.ic_preset_default_airable),
        SPOTIFY(R.drawable.ic_preset_default_spotify),
        GOERDYNA(R.drawable.ic_preset_default_goerdyna),
    }

    /**
     * True when any source field holds something. goerdynaPlay counts as soon as it is present,
     * while goerdynaListPlay counts only if its items list is non-empty.
     */
    fun hasData() =
        !playUrl.isNullOrEmpty() || !blob.isNullOrEmpty() || !trackUri.isNullOrEmpty() || !srcUri.isNullOrEmpty() || goerdynaPlay != null || goerdynaListPlay?.items?.isNotEmpty() == true

    /**
     * Maps the type to a source label, and a preset with no type yields null. For goerdyna
     * presets, the list play's tag can replace the generic name with a play-records label or a
     * collection label; the collection label covers both collection and album-details tags.
     */
    val showSource: String? @JvmName("getShowSource") get() {
        val sourceType = when (type) {
            Type.SPOTIFY -> SourceType.Spotify
            Type.GOERDYNA -> SourceType.DynaRadio
            Type.ITEM, Type.CONTAINER -> SourceType.Radio
            else -> null
        }

        return if (sourceType == SourceType.DynaRadio) {
            when (goerdynaListPlay?.gdTag?.let { GoerdynaContentSource.getGoerdynaContentSource(it) }) {
                GoerdynaContentSource.PLAY_RECORDS -> "最近播放"
                GoerdynaContentSource.COLLECTION, GoerdynaContentSource.ALBUM_DETAILS -> "我的收藏"
                else -> SourceType.DynaRadio.sourceName
            }
        } else {
            sourceType?.sourceName
        }
    }

    /**
     * Collection and play-records list presets show their content type name when EchoUtils returns
     * a non-empty one. Otherwise ifEmpty is chained from goerdynaPlay's group title, through the
     * list play's group title, to title, with a null title turned into an empty string.
     */
    val showTitle: String @JvmName("getShowTitle")get() {
        goerdynaListPlay?.gdTag?.let {
            val source = GoerdynaContentSource.getGoerdynaContentSource(it)
            if (GoerdynaContentSource.COLLECTION == source || GoerdynaContentSource.PLAY_RECORDS == source) {
                val typeName = EchoUtils.getEchoTypeName(it.contentType)
                if (typeName.isNotEmpty()) {
                    return typeName
                }
            }
        }

        return goerdynaPlay?.groupTitle.ifEmpty(goerdynaListPlay?.groupTitle.ifEmpty(title ?: ""))
    }

    /**
     * Collection, play-records and classification tags take their covers from CloudConfigHelper.
     * Any other tag, and a missing tag, falls back to the list play's cover, then the single
     * play's cover.
     */
    val goerdynaShowCover: String? @JvmName("getGoerdynaShowCover") get() {
        goerdynaListPlay?.gdTag?.let {
            when (GoerdynaContentSource.getGoerdynaContentSource(it)) {
                GoerdynaContentSource.COLLECTION -> return CloudConfigHelper.presetCollectionCover
                GoerdynaContentSource.PLAY_RECORDS -> return CloudConfigHelper.presetRecordCover
                GoerdynaContentSource.CLASSIFICATION -> return CloudConfigHelper.presetClassificationCover

                else -> {}
            }
        }
        return goerdynaListPlay?.cover ?: goerdynaPlay?.cover
    }
}

/**
 * Always reads exactly three slots, whatever the list's length. Each slot takes the first element
 * of its array entry and, inside it, the solnodexPreset object that convertToSaveString wraps
 * around a preset.
 */
fun DynaSpeakerRowResponse.toSpeakerPresets(): List<SpeakerPreset> {
    val defSize = 3
    val presets = ArrayList<SpeakerPreset>(defSize)
    repeat(defSize) {
        var preset: SpeakerPreset? = null
        // A short list, a non-array entry or a missing key throws here and leaves that slot empty.
        // The result therefore always holds three presets with positions 0, 1 and 2.
        try {
            val jo = list[it].asJsonArray[0].asJsonObject["solnodexPreset"].asJsonObject
            preset = SpeakerPreset.createFromJsonObject(jo, it)
        } catch (e: Exception) {
            // pass no log
        }
        if (preset == null) {
            preset = SpeakerPreset.createEmptyPreset(it)
        }
        presets.add(preset)
    }
    return presets
}
