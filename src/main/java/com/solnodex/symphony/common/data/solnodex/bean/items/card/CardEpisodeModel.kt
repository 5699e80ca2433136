/*
 * Holds one content card as parsed from JSON, with each key bound by a Gson SerializedName
 * annotation. Several derived getters prefer a top-level field and fall back to the matching value
 * inside extParams, so a card reads the same whichever level the data arrives at. The topic
 * getters only read through to extParams. The conversion method copies a subset of the fields into
 * an EpisodesBean.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for this class; releaseTime is the only mutable property.
 */
data class CardEpisodeModel(
    @SerializedName(value = "action")
    val action: Action? = null,
    @SerializedName(value = "contentType")
    val contentType: Int = 0,
    @SerializedName(value = "copyrightExpired")
    val copyrightExpired: Int = 0,
    @SerializedName(value = "creatorName")
    val creatorName: String = "",
    @SerializedName(value = "entityId")
    val entityId: String? = "",
    @SerializedName(value = "echoId")
    val echoId: Long = 0,
    @SerializedName(value = "name")
    val name: String = "",
    @SerializedName(value = "title")
    val title: String = "",
    @SerializedName(value = "shortName")
    val shortName: String = "",
    @SerializedName(value = "payMark")
    val payMark: String = "",
    @SerializedName(value = "pic")
    val pic: String = "",
    @SerializedName(value = "cover")
    val cover: String = "",
    @SerializedName(value = "formatType")
    val formatType: Int? = -1,
    @SerializedName(value = "publishStatus")
    val publishStatus: String = "",
    @SerializedName(value = "duration")
    val duration: Long = 0,
    @SerializedName(value = "favourite")
    val favourite: FavouriteBean? = null,
    @SerializedName(value = "toneMark")
    val toneMark: String = "",
    @SerializedName(value = "collectionName")
    val collectionName: String? = null,
    @SerializedName(value = "promptDesc")
    val promptDesc: String = "",
    @SerializedName(value = "publishDesc")
    val publishDesc: String? = null,
    @SerializedName(value = "recDesc")
    val recDesc: String? = null,
    @SerializedName(value = "mark")
    val mark: Float? = null,//评分
    @SerializedName(value = "artistNames")
    val artistNames: List<String?>? = null,//演唱者
    @SerializedName(value = "releaseYear")
    val releaseYear: Int? = null,//上映时间年份
    @SerializedName(value = "country")
    val country: List<String?>? = null,//国家
    @SerializedName(value = "saleInfo")
    val saleInfo: SaleInfo? = null,//售价
    @SerializedName(value = "recordMarkStatus")
    val recordMarkStatus: Int? = null,
    @SerializedName(value = "format")
    val format: String? = null,//发音格式
    @SerializedName(value = "styles")
    val styles: String? = null,//风格类型
    @SerializedName(value = "styleOrGenre")
    val styleOrGenre: String? = null,//流派
    @SerializedName(value = "releaseStatus")
    val releaseStatus: String = "",
    @SerializedName(value = "releaseTime")
    var releaseTime: String = "",
    @SerializedName(value = "recType")
    val recType: String? = null,
    @SerializedName(value = "tagDesc")
    val tagDesc: String? = null,
    //话题
    @SerializedName(value = "extParams")
    val extParams: CardExtParams? = null,
    //专辑形式
    @SerializedName(value = "subFormatType")
    val subFormatType: String? = null
) {
    // A null formatType also falls back, because null != -1 makes takeIf keep null and the elvis
    // then moves on. For example, formatType 3 gives 3, while -1 or null with extParams.formatType
    // 2 gives 2.
    val releaseFormatType: Int?
        get() = formatType.takeIf { it != -1 }
            ?: extParams?.formatType
    // Exact, case-sensitive match on publishStatus. It is separate from isReleaseOffline, which
    // checks releaseStatus instead.
    val isOffline: Boolean
        get() = publishStatus == "OFFLINE"

    // A null, empty or whitespace-only subFormatType defers to extParams. For example, " " with
    // extParams "EP" yields "EP". When both are blank, or extParams is null, the result is null.
    val releaseSubFormatType: String?
        get() = subFormatType.takeIf { !it.isNullOrBlank() }
            ?: extParams?.run {
                subFormatType.takeIf { !it.isNullOrBlank() }
            }

    // Like the other topic getters, this returns null whenever extParams is null.
    val topicTitle: String?
        get() = extParams?.topicTitle

    val topicImageUrl: String?
        get() = extParams?.imageUrl

    val topicLabelDesc: String?
        get() = extParams?.labelDesc

    val topicInteractDesc: String?
        get() = extParams?.interactDesc

    val topicNoteUpdateDesc: String?
        get() = extParams?.noteUpdateDesc

    /**
     * 版权未过期、已上线，且非会员专属或当前用户是会员
     */
    val isPlayableEcho: Boolean get() = copyrightExpired != 1 && publishStatus == "ONLINE" && (payMark != "VIP_MARK" || AccountProfileProvider.vipStatus)

    // Reads releaseStatus, not publishStatus, so a card can be release-offline while isOffline is
    // false.
    val isReleaseOffline: Boolean
        get() = releaseStatus == "OFFLINE"

    // Passes through unchanged with no blank filtering, unlike releaseSubFormatType.
    val topicBriefDescription: String?
        get() = extParams?.briefDescription

    val topicImageColorScale: String?
        get() = extParams?.imageColorScale

    // Fields with no counterpart in the call are dropped, such as title, cover, saleInfo and
    // extParams. Getters like releaseFormatType and the topic values therefore cannot be rebuilt
    // from the result.
    fun toEpisodesBean(): EpisodesBean {
        // Only playback-relevant fields carry over; shortName and toneMark are always emptied
        // rather than copied.
        return EpisodesBean(
            contentType = this.contentType,
            echoId = this.echoId,
            name = this.name,
            shortName = "",
            pic = this.pic,
            payMark = this.payMark,
            toneMark = "",
            creatorName = this.creatorName,
            duration = this.duration,
            favourite = this.favourite,
            action = this.action, // 点击事件
            promptDesc = promptDesc,
            copyrightExpired = this.copyrightExpired,
            publishStatus = this.publishStatus,
        )
    }
}
