/*
 * Extends EpisodesAlbumInfoModel with duration, volume, sound effect, tone quality, lyric and play
 * fields. Its single constructor forwards identity, naming, pricing, date and favourite data to
 * the super constructor and stores the remaining arguments locally. Three super arguments are
 * fixed rather than taken from the caller: two nulls and an empty list.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.detail

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

import java.io.Serializable

/**
 * 类描述：小节 播放页的专辑bean
 */
class AlbumDetail : EpisodesAlbumInfoModel, Serializable {
    /**
     * These properties have no initializers, so the constructor body must assign every one of them
     * or the class will not compile.
     */
    var duration: Long?
    var tagDesc: String?
    var sonicVolume: Float
    /**
     * soundEffects is a plain String kept apart from the structured soundEffect below, and both
     * are stored exactly as passed.
     */
    var soundEffects: String?
    var desc: String?
    var play: Play?
    var updateStatus: Int?
    var tones: MutableList<EpisodesBean.ToneQualityDetail>?
   var copyrightExpired: Int?
   var soundEffect: EpisodesBean.SoundEffect?
   var recToneQualityId: Int?
   var lyricUrl: String?


    constructor(
        contentType: Int,
        echoId: Long,
        name: String?,
        shortName: String?,
        pic: String?,
        payMark: String?,
        recMark: String?,
        creatorName: String?,
        duration: Long?,
        tagDesc: String?,
        favourite: FavouriteBean?,
        sonicVolume: Float,
        soundEffects: String?,
        promptDesc: String?,
        desc: String?,
        recDesc: String?,
        toneQualityMark: String?,
        play: Play?,
        publishDate: Long?,
        updateStatus: Int?,
        tones: MutableList<EpisodesBean.ToneQualityDetail>?,
        copyrightExpired: Int?,
        soundEffect: EpisodesBean.SoundEffect?,
        recToneQualityId: Int?,
        lyricUrl: String?,
    ) : super(
        contentType,
        echoId,
        name,
        shortName,
        promptDesc,
        recDesc,
        creatorName,
        pic,
        payMark,
        toneQualityMark,
        recMark,
        publishDate,
        null,
        favourite,
        null,
        emptyList()
    ) {
        this.duration = duration
        this.tagDesc = tagDesc
        this.sonicVolume = sonicVolume
        this.soundEffects = soundEffects
        this.desc = desc
        this.play = play
        this.updateStatus = updateStatus
        this.tones = tones
        this.copyrightExpired = copyrightExpired
        this.soundEffect = soundEffect
        this.recToneQualityId = recToneQualityId
        this.lyricUrl = lyricUrl
    }


    companion object {
        /**
         * A fixed serialVersionUID lets Java serialization read previously written instances while
         * the class stays compatible; changing it makes that stored data unreadable.
         */
        private const val serialVersionUID = -8025853961721724642L
    }
}
