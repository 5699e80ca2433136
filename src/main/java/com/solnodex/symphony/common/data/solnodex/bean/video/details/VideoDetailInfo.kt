package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Creator
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null. relateArtist and relateContent read the keys relatedArtist and relatedContent, so
 * renaming either property must keep its annotation.
 */
data class VideoDetailInfo(
    @SerializedName("contentType")
    val contentType: Int? = null,
    @SerializedName("entityId")
    val entityId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("shortName")
    val shortName: String? = null,
    @SerializedName("promptDesc")
    val promptDesc: String? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("recDesc")
    val recDesc: String? = null,
    @SerializedName("pic")
    val pic: String? = null,
    @SerializedName("payMark")
    val payMark: String? = null,
    @SerializedName("favourite")
    val favourite: Favourite? = null,
    @SerializedName("play")
    val play: Play? = null,
    @SerializedName("videoInfo")
    val videoInfo: VideoInfo? = null,
    @SerializedName("creator")
    val creator: Creator? = null,
    @SerializedName("tag")
    val tag: List<Tag>? = null,
    @SerializedName("releaseTime")
    val releaseTime: String? = null,
    @SerializedName("copyright")
    val copyright: Copyright? = null,
    @SerializedName("releaseStatus")
    val releaseStatus: String? = null,
    @SerializedName("relatedArtist")
    val relateArtist: List<RelateArtist>? = null,
    @SerializedName("relatedContent")
    val relateContent: List<RelateContent>? = null
)
