/*
 * Carries one rating comment with its mark, like data and an attached record. Gson parses it from
 * JSON, and it moves between Android components as a Parcelable. writeToParcel and the parcel
 * constructor must use the same field order. Each nullable number, boolean or record goes as a
 * presence flag (0 for null, 1 for present) followed by its value.
 */
package com.solnodex.symphony.common.data.solnodex.bean.release

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.google.gson.annotations.SerializedName

data class ReleaseRatingEntity(
    @SerializedName("commentId")
    val commentId: String? = null,
    @SerializedName("comment")
    val comment: String? = null,
    @SerializedName("commentTime")
    val commentTime: String? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("mark")
    val mark: Int? = null,
    @SerializedName("likeCount")
    var likeCount: Int? = null,
    @SerializedName("likeStatus")
    var likeStatus: Boolean? = null,
    @SerializedName("record")
    val record: NoteReleaseEntity? = null,
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them. A flag of 0 yields null and reads no
     * value; flag 1 followed by 4 gives mark 4.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else NoteReleaseEntity.CREATOR.createFromParcel(parcel)
    )

    /**
     * Changes only likeStatus; likeCount stays as it was.
     */
    fun updateLikeStatus(isLike: Boolean) {
        likeStatus = isLike
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentId)
        parcel.writeString(comment)
        parcel.writeString(commentTime)
        parcel.writeString(region)
        if (mark == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(mark!!)
        }
        if (likeCount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(likeCount!!)
        }
        if (likeStatus == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The boolean goes as an int after the presence flag: 1 for true, 0 for false.
            parcel.writeInt(if (likeStatus == true) 1 else 0)
        }
        // The record writes its own fields right after flag 1, so the reader hands the rest of the
        // parcel to NoteReleaseEntity.CREATOR.
        if (record == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            record?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReleaseRatingEntity> {
        override fun createFromParcel(parcel: Parcel): ReleaseRatingEntity {
            return ReleaseRatingEntity(parcel)
        }

        override fun newArray(size: Int): Array<ReleaseRatingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
