/*
 * Card model filled by Gson from JSON, with helpers that pick display text from localized name
 * lists, preferring zh_CN and returning an empty string rather than null. Mutable state declared
 * in the class body sits outside the data-class constructor.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.google.gson.annotations.SerializedName

data class CardListDetail(
    val cardId: Int,
    val cardNames: List<RadioAlbumInfoModelModel.Name>,
    val promptDesc: String?,
    val layoutTpl: String,
    val assetUrl: String?,
    val assetType: Int?,
    val iconUrl: String?,
    val sortNo: Int,
    val action: Action?,
    @SerializedName("sourceInfo") val creator: Creator?,
    val releaseTime: String?,
    val duration: String?,
    val blockTitle: String?,
    val categories: List<ClassificationAlbumGroupInfoModel>?,
    val episodes: List<CardEpisodeModel>?,
    val isSelfDestruct: Int?,

    val assetInfo: List<AssetInfo>?,
    val contentType: Int?,
    val echoId: Long?,
    val entityId: String?,
    val name: String?,
    val pic: String?,
    val subTitle: List<RadioAlbumInfoModelModel.Name>?,
    val watermarkImgUrl: String?,
    val showRank: Int?,

    val backgroundColor: String?,
    val customLabels : List<String>?,

    val extParams: ExtParams?,

    val timelines: List<TimelineDayResp>? = null,

    ) {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var currentEpisode: List<EpisodesBean>? = null

    // Prefers the zh_CN entry, otherwise falls back to the first one.
    val showName: String get() {
        val content = cardNames.firstOrNull { item ->
            item.lang == "zh_CN"
        }

        // A zh_CN entry with a null value falls through; if that entry is also the first, the
        // result is an empty string.
        content?.value?.let { return it }
        return cardNames.firstOrNull()?.value ?: ""
    }

    fun getShowSubTitle() : String{
        // A null or empty subTitle list yields an empty string.
        val content = subTitle?.firstOrNull{ item->
            item.lang == "zh_CN"
        }

        content?.value?.let { return it }
        return subTitle?.firstOrNull()?.value ?: ""
    }

    var isFeedFirst : Boolean = false
    /**
     * Gson skips transient fields by default, so parsed JSON does not set this flag.
     */
    @Transient
    var speakerOnly: Boolean = false

    data class ExtParams(
        @SerializedName("resIds") val resIds : String? = null
    )
}
