/*
 * Holds one item of a person's record list as parsed by Gson from JSON keys of the same names, so
 * every field is nullable and may be absent. The functions below turn its integer code fields into
 * yes/no checks by comparing each with a fixed value, and they read only the fields already held.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.SaleInfo
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.google.gson.annotations.SerializedName

/**
 * [contentType]
 * 24:唱片
 * 113:唱片盒子
 * 124:爆音话题
 */
data class PersonRecordItemEntity(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("contentType") val contentType: Int?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("coverList") val coverList: List<String>? = listOf(),
    @SerializedName("format") val format: String? = null, // MK一,DSD
    @SerializedName("style") val style: String? = null, // 风格
    @SerializedName("mark") val mark: Float? = null, // 评分
    @SerializedName("owner") val owner: DynaAuthor? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("recordMarkStatus") val recordMarkStatus: Int? = null, //唱片标记状态 1：已喜欢 2：想买
    @SerializedName("action") val action: Action? = null,
    @SerializedName("artistNames") val artistNames: List<String>? = listOf(), // 歌手
    @SerializedName("recommendDescription") val recommendDescription: String? = null,
    @SerializedName("recommendRemark") val recommendRemark: RecordRecommendRemark? = null,
    @SerializedName("saleInfo") val saleInfo: SaleInfo? = null,
    @SerializedName("rankLabels") val rankLabels: List<RecordRecommendLabels>? = null,
    @SerializedName("awardLabels") val awardLabels: List<RecordRecommendLabels>? = null,
    @SerializedName("aggrLabels") val aggrLabels: List<RecordRecommendLabels>? = null,
    @SerializedName("viewCount") val viewCount: Long? = null,
    @SerializedName("briefDescription") val briefDescription: String? = null,
    @SerializedName("labelDesc") val labelDesc: String? = null, // 唱片的厂牌名称
    @SerializedName("formatType") val formatType: Int? = -1, // 唱片格式 0:模拟,1:数字
    @SerializedName("imageColorScale") val imageColorScale: String? = null, // 作品图片的主色调
    @SerializedName("palette") val palette: RecordItemPalette? = null, // 作品图片的色盘
    @SerializedName("subFormatType") val subFormatType: String? = null // 空:未知;蜡盘在黑胶分类,是否为蜡盘
) {
    // A null mark status fails the null check, so it yields false. The codes 1 and 2 exclude each
    // other: a status of 2 makes isWantAdded true and this false.
    fun isFavouriteAdded() = recordMarkStatus != null && recordMarkStatus == 1
    fun isWantAdded() = recordMarkStatus != null && recordMarkStatus == 2
    // Unlike the checks above, this one passes the nullable status through default() before
    // comparing with 0, so whether a null status counts as not added depends on that extension.
    fun isNoAdded() = recordMarkStatus.default() == 0
    // Each type check matches a single code, so at most one of these three is true; null or any
    // other code leaves all of them false.
    fun isRecord() = contentType != null && contentType == 24
    fun isRecordBox() = contentType != null && contentType == 113
    fun isTopic() = contentType != null && contentType == 124
    // Reads status rather than recordMarkStatus; only the value 10 gives true, and null gives
    // false.
    fun isOffline() = status != null && status == 10
}
