/*
 * Represents a single playable track or episode built on EpisodesBean. It forwards most
 * constructor arguments to the base, passes fixed false and null values for several base
 * parameters, and keeps desc, tones, the recommended tone id, the source code and the lyric fields
 * itself. Two read-only helpers turn these fields into display text: a source label from a numeric
 * code, and a tone tag taken from the recommended or first tone.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.playable

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

/**
 * 播客/听单中的专辑单曲
 */
class EpisodesPlayable(
    contentType: Int,
    echoId: Long, name: String, shortName: String? = null, promptDesc: String? = null,
    desc: String? = null,
    recDesc: String? = null, pic: String = "", payMark: String = "", toneMark: String = "",
    recMark: String? = null, creatorName: String? = null, tagDesc: String? = null, duration: Long? = null,
    favourite: FavouriteBean? = null,
    play: Play? = null, publishDate: Long? = null, val updateStatus: Int? = null, val tones:List<EpisodesBean.ToneQualityDetail>? = null,
    copyrightExpired: Int? = null, val copyrightId: Int? = null, sonicVolume: Float = 0f,
    soundEffect: EpisodesBean.SoundEffect? =null, var recToneId: Int? = null,
    val lyricUrl: String? = null,val episodeNo: Int? = null,
    val musicSource: Int? = null,     //歌曲来源：1-丹拿，2-太合，3-索尼，4-TME
    publishStatus: String? = null, // 上架状态
    val assetId: String?=null
) : EpisodesBean(
    contentType, echoId, name, shortName, pic, payMark, recMark, creatorName, duration, tagDesc, favourite, sonicVolume, soundEffect,
    play, publishDate, toneMark, false, false, null,
    promptDesc, recDesc, null, copyrightExpired, publishStatus){
    /**
     * desc is not forwarded to the base constructor, so this property is the only place the value
     * is kept.
     */
    val desc: String? = desc

    /**
     * Codes 1 to 4 map to fixed labels and null stays null. Any other code, such as 7, comes back
     * as its digits, "7". The label is recomputed on every read.
     */
    val musicSourceName: String?
            get() = when {
                musicSource == 1 -> "丹拿"
                musicSource == 2 -> "太合"
                musicSource == 3 -> "索尼"
                musicSource == 4 -> "TME"
                musicSource == null -> null
                else -> musicSource.toString()
            }
    companion object {
        /**
         * Pins the Java serialization version so that changes to the class alone do not change it.
         */
        private const val serialVersionUID: Long = 6536909192071246264L
    }

    /**
     * Returns null when tones is null or empty.
     */
    fun getTonsShowTag(): String? {
        // 优先取推荐音质，否则取第一个
        val tone = tones?.find {
            it.id == recToneId
        } ?: tones?.firstOrNull()

        // With name "Hi-Res" and specDesc "24bit" the tag is "Hi-Res・24bit". With no specDesc,
        // displayName is used, falling back to name or "" when displayName is null or empty.
        return  tone?.run {
                        var value = (if (name == null) "" else name)
                        if ((specDesc ?: "").length > 0) {
                            value += "・$specDesc"
                        } else if (displayName.isNullOrEmpty()) {
                            value = name ?: ""
                        } else {
                            value =  displayName
                        }
                        value
                    }
    }
}
