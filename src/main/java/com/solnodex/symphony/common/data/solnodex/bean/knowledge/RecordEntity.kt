/*
 * Models one record entry decoded from JSON by Gson and passed between Android components as a
 * Parcelable. Derived read-only properties turn raw status codes into display state: ownership
 * mark, offline, review state, style text and a key that tells archive entries from release
 * entries. writeToParcel and CREATOR.createFromParcel are a matched pair: they write and read the
 * same fields in the same order, and each nullable scalar or nested object is prefixed by an int
 * flag. The two mutable body properties live outside the constructor, so they are not parcelled,
 * compared or copied.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.SaleInfo
import com.google.gson.annotations.SerializedName
import splitties.init.appCtx

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor on the
 * JVM. The SerializedName values match the property names one to one.
 */
data class RecordEntity(
    @SerializedName("entityId")
    val entityId: String? = null, // 内容的唯一标识
    @SerializedName("cover")
    val cover: String? = null, // 专辑的封面图片链接
    @SerializedName("title")
    val title: String? = null, // 专辑的标题
    @SerializedName("releaseYear")
    val releaseYear: Int? = null, // 专辑的发布年份
    @SerializedName("catNoList")
    val catNoList: List<String>? = emptyList(), // 专辑的编号列表包括一个或多个编号
    @SerializedName("coverList")
    val coverList: List<String>? = emptyList(), // 提供多张封面图片的 URL 链接,可能包含不同的封面版本
    @SerializedName("country")
    val country: List<String>? = emptyList(), // 专辑发行的国家
    @SerializedName("format")
    val format: String? = null, // 专辑的格式
    @SerializedName("styleOrGenre")
    val styleOrGenre: String? = null, // 专辑的风格或流派
    @SerializedName("action")
    val action: Action? = null, // 与专辑相关的一些操作或链接
    @SerializedName("status")
    val status: Int? = null, // 专辑的当前状态
    @SerializedName("createTime")
    val createTime: String? = null, // 专辑的创建时间
    @SerializedName("artistNames")
    val artistNames: List<String> = emptyList(), // 专辑相关的艺术家名字列表
    @SerializedName("recommendDescription")
    val recommendDescription: String? = null, // 专辑的推荐文本
    @SerializedName("recommendRemark") // nullable
    val recommendRemark: String? = null, // 专辑的推荐备注
    @SerializedName("saleInfo")
    val saleInfo: SaleInfo? = null, // 专辑的销售信息
    @SerializedName("profile") // nullable
    val profile: String? = null, // 有关专辑的简介或描述
    @SerializedName("formatType")
    val formatType: Int? = -1, // 专辑的格式类型
    @SerializedName("previewSite")
    val previewSite: PreviewAudioItem? = null,
    @SerializedName("checkStatus")
    val checkStatus: Int? = null, // 专辑审核状态 // 1 -- 待审核  10  审核中 11  人工审核 20 通过 30  审核未通过
    @SerializedName("recordMarkStatus")
    val recordMarkStatus: Int? = null, // 有藏：1   寻藏：2  其他:0
    @SerializedName("styles") // nullable
    val styles: String? = null, // 风格
    @SerializedName("recDesc") // nullable
    val recDesc: String? = null, // 描述
    @SerializedName("mark")
    val mark: Float? = null,
    @SerializedName("masterAction")
    val masterAction: Action? = null, // 专辑母带链接
    @SerializedName("formatDescs")
    val formatDescs: List<String>? = null, // 专辑的格式描述信息
    @SerializedName("subFormatType") // nullable
    val subFormatType: String? = null, // 专辑的具体格式类型
    // 作品收藏列表（archive）相关字段
    @SerializedName("archiveId") // nullable
    val archiveId: Long? = null, // 收藏或品牌合集 ID，存在时表示来自 archive
    @SerializedName("archiveNo") // nullable
    val archiveNo: String? = null, // 编号
    @SerializedName("sortNo") // nullable
    val sortNo: Int? = null, // 排序
    @SerializedName("archiveCount") // nullable
    val archiveCount: Int? = null,
) : Parcelable {
    // --- Non-serialized fields below ---

    /**
     * 数据在 summary 中的位置
     */
    var indexInSummary: Int = 0

    /**
     * 淘碟Desc
     */
    var taodieDes: String? = null

    // archiveId takes priority over entityId. For example, archiveId = 7 with entityId = "abc"
    // yields "archive:7", entityId alone yields "release:abc", and neither yields null. The prefix
    // keeps an archive id and a release id with the same digits from colliding.
    val collectionIdentityKey: String?
        get() {
            archiveId?.let { return "archive:$it" }
            entityId?.let { return "release:$it" }
            return null
        }

    // Maps any value other than 1 or 2 to 0, so null, 0 and an unexpected 5 all read as 0. isOwned
    // and isWanted build on this, and at most one of them can be true.
    val normalizedRecordMarkStatus: Int
        get() =
            recordMarkStatus
                ?.takeIf { it == 1 || it == 2 }
                ?: 0

    val isOwned: Boolean
        get() = normalizedRecordMarkStatus == 1

    val isWanted: Boolean
        get() = normalizedRecordMarkStatus == 2

    /**
     * status 为 10 时视为离线
     */
    val isOffline: Boolean
        get() = status == 10

    /**
     * 离线时不返回 cover
     */
    val onlineCover: String?
        get() = if (isOffline) null else cover

    /**
     * 优先取非空白的 styleOrGenre，否则取 styles
     */
    fun displayStyleText(): String = styleOrGenre?.takeIf { it.isNotBlank() }
        ?: styles
        ?: ""

    // Only code 1 counts as pending here; 10 (under review) and 11 (manual review) do not.
    val isPendingReview: Boolean
        get() = checkStatus == 1

    // True for every value except 20, including null and codes with no label. In those cases
    // reviewStateStr returns "" even though the state is shown.
    fun showReviewState(): Boolean = checkStatus != 20

    // Labels are read from the application context through splitties appCtx on every access. Code
    // 20, null and unknown codes give an empty string.
    val reviewStateStr: String
        get() = when (checkStatus) {
            1 -> appCtx.getString(R.string.pending_review)
            11 -> appCtx.getString(R.string.manual_review)
            10 -> appCtx.getString(R.string.under_review)
            30 -> appCtx.getString(R.string.review_fail)
            else -> ""
        }

    // Built with data-class copy, which runs the constructor again, so indexInSummary resets to 0
    // and taodieDes to null on the returned instance. The value is not checked: passing 5 is
    // stored as is, but normalizedRecordMarkStatus still reads 0.
    fun withDisplayRelationStatus(targetStatus: Int): RecordEntity = copy(recordMarkStatus = targetStatus)

    companion object {
        // JvmField exposes CREATOR as a plain static field, which is how the Android Parcelable
        // machinery finds the creator.
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecordEntity> {
            // Reads must follow writeToParcel exactly, field for field. A flag int of 0 means null
            // and nothing more is read for that field. For example, releaseYear = null writes a
            // single 0, so the reader returns null and moves on to catNoList without reading a
            // second int.
            override fun createFromParcel(parcel: Parcel): RecordEntity = RecordEntity(
                entityId = parcel.readString(),
                cover = parcel.readString(),
                title = parcel.readString(),
                releaseYear = if (parcel.readInt() == 0) null else parcel.readInt(),
                catNoList = parcel.createStringArrayList(),
                coverList = parcel.createStringArrayList(),
                country = parcel.createStringArrayList(),
                format = parcel.readString(),
                styleOrGenre = parcel.readString(),
                action = if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(
                    parcel,
                ),
                status = if (parcel.readInt() == 0) null else parcel.readInt(),
                createTime = parcel.readString(),
                artistNames = parcel.createStringArrayList(),
                recommendDescription = parcel.readString(),
                recommendRemark = parcel.readString(),
                saleInfo = if (parcel.readInt() == 0) null else SaleInfo.CREATOR.createFromParcel(
                    parcel,
                ),
                profile = parcel.readString(),
                formatType = if (parcel.readInt() == 0) null else parcel.readInt(),
                previewSite = if (parcel.readInt() == 0) null else PreviewAudioItem.CREATOR.createFromParcel(
                    parcel
                ),
                checkStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                recordMarkStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                styles = parcel.readString(),
                recDesc = parcel.readString(),
                mark = parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                masterAction = if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(
                    parcel
                ),
                formatDescs = parcel.createStringArrayList(),
                subFormatType = parcel.readString(),
                archiveId = if (parcel.readInt() == 0) null else parcel.readLong(),
                archiveNo = parcel.readString(),
                sortNo = if (parcel.readInt() == 0) null else parcel.readInt(),
                archiveCount = if (parcel.readInt() == 0) null else parcel.readInt(),
            )

            // Returns an array of nulls of the requested size, for the framework to fill with
            // unparcelled records.
            override fun newArray(size: Int): Array<RecordEntity?> = arrayOfNulls(size)
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int = 0

    // indexInSummary and taodieDes are not written, so after a parcel round trip they hold 0 and
    // null again.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.entityId)
        parcel.writeString(this.cover)
        parcel.writeString(this.title)
        // The flag is written before the value so the reader knows whether a value follows.
        // Without it, a null could not be told apart from a real 0.
        if (this.releaseYear == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.releaseYear)
        }
        // writeStringList accepts null and createStringArrayList reads it back as null, so list
        // fields need no separate flag.
        parcel.writeStringList(this.catNoList)
        parcel.writeStringList(this.coverList)
        parcel.writeStringList(this.country)
        parcel.writeString(this.format)
        parcel.writeString(this.styleOrGenre)
        if (this.action == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline in this same parcel with the same
            // flags. Action.CREATOR must consume exactly those bytes, or every later field is
            // misread.
            this.action.writeToParcel(parcel, flags)
        }
        if (this.status == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.status)
        }
        parcel.writeString(this.createTime)
        parcel.writeStringList(this.artistNames)
        parcel.writeString(this.recommendDescription)
        parcel.writeString(this.recommendRemark)
        if (this.saleInfo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            this.saleInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.profile)
        if (this.formatType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.formatType)
        }
        if (this.previewSite == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            this.previewSite.writeToParcel(parcel, flags)
        }
        if (this.checkStatus == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.checkStatus)
        }
        if (this.recordMarkStatus == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.recordMarkStatus)
        }
        parcel.writeString(this.styles)
        parcel.writeString(this.recDesc)
        // mark follows the same flag pattern, but the value is written as a float; the reader
        // pairs it with readFloat.
        if (this.mark == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeFloat(this.mark)
        }
        if (this.masterAction == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            this.masterAction.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(this.formatDescs)
        parcel.writeString(this.subFormatType)
        // archiveId is a Long, so it needs writeLong here and readLong on the reading side. An int
        // read would take the wrong number of bytes.
        if (this.archiveId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(this.archiveId)
        }
        parcel.writeString(this.archiveNo)
        if (this.sortNo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.sortNo)
        }
        // archiveCount is the last field. A new field must be appended at the same position both
        // here and in createFromParcel to keep the two in step.
        if (this.archiveCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.archiveCount)
        }
    }
}
