/*
 * Holds one note release as parsed from JSON through the Gson field names, and moves it between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must keep
 * the same field order. Each nullable Int and the Action go out behind a 0/1 presence flag so that
 * null comes back as null. Lists and strings rely on Parcel's own null handling. The companion
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class NoteReleaseEntity(
    @SerializedName("entityId")
    val entityId: String? = null,
    /**
     * 封面地址
     */
    @SerializedName("cover")
    val cover: String? = null,

    @SerializedName("title")
    val title: String? = null,
    /**
     * 发行年份
     */
    @SerializedName("releaseYear")
    val releaseYear: Int? = null,
    /**
     * catalog_No
     */
    @SerializedName("catNoList")
    val catNoList: List<String>? = null,
    /**
     * 艺人
     */
    @SerializedName("artistNames")
    val artistNames: List<String>? = null,
    /**
     * 国家
     */
    @SerializedName("country")
    val country: List<String>? = null,
    /**
     * 格式
     */
    @SerializedName("format")
    val format: String? = null,
    /**
     * 风格
     */
    @SerializedName("styles")
    val styles: String? = null,
    /**
     * 流派
     */
    @SerializedName("styleOrGenre")
    val styleOrGenre: String? = null,

    /**
     * 展示标识
     */
    @SerializedName("formatType")
    val formatType: Int? = -1,

    @SerializedName("action")
    val action: Action? = null,

    @SerializedName("status")
    val status: Int? = null,// 10 为下线状态

    @SerializedName("recordMarkStatus")
    val recordMarkStatus: Int? = 0, // 录音标记状态

    @SerializedName("relatedTimes")
    val relatedTimes: Int? = 0, // 关联次数

    @SerializedName("subFormatType")
    val subFormatType: String? = null,

) : Parcelable {

    /**
     * Returns true only when status is exactly 10; a null status or any other value counts as
     * online.
     */
    fun isOffline(): Boolean {
        return status != null && status == 10
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place without the other shifts every later read. For nullable Ints, a first readInt of 0
     * means null, otherwise a second readInt holds the value: releaseYear 1998 arrives as 1 then
     * 1998, and null arrives as a single 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() == 0) null else {
            // Action is read inline with no class name. This works only while Action.writeToParcel
            // writes exactly what its CREATOR reads back.
            Action.CREATOR?.createFromParcel(parcel)
        },
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entityId)
        dest.writeString(cover)
        dest.writeString(title)
        if(releaseYear == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(releaseYear)
        }

        dest.writeStringList(catNoList)
        dest.writeStringList(artistNames)
        dest.writeStringList(country)

        dest.writeString(format)
        dest.writeString(styles)
        dest.writeString(styleOrGenre)

        if(formatType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(formatType)
        }

        if(action == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writes the Action's fields directly after the flag, matching the inline read in the
            // constructor.
            action?.writeToParcel(dest, flags)
        }
        if(status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status)
        }

        if(recordMarkStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(recordMarkStatus)
        }

        if(relatedTimes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(relatedTimes)
        }

        dest.writeString(subFormatType)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<NoteReleaseEntity> {
        override fun createFromParcel(parcel: Parcel): NoteReleaseEntity {
            return NoteReleaseEntity(parcel)
        }

        /**
         * Makes an array of nulls of the requested size, as Parcel uses when reading typed arrays.
         */
        override fun newArray(size: Int): Array<NoteReleaseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
