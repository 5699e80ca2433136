/*
 * RecordBoxEntity holds one record box as Gson reads it from JSON, keyed by the SerializedName
 * names. It has small checks on status, validity and sharing, and it implements Parcelable by
 * hand. writeToParcel and CREATOR.createFromParcel must walk the fields in the same order. That
 * order is four strings, then each nullable field as an int flag (0 for null, 1 for present)
 * followed by its value, and finally shareUrl. targetCoverIndex is not written, so a copy rebuilt
 * from a parcel starts at -1.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import java.io.Serializable

/**
 * The order of the constructor parameters matters because createFromParcel passes its values by
 * position, and two adjacent fields of the same type could be swapped without a compile error.
 */
data class RecordBoxEntity(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("groupId") val groupId: String?,
    @SerializedName("properTitle") val properTitle: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("recordSummary") var recordSummary: List<RecordEntity>?,
    @SerializedName("availableStatus") val availableStatus: Int?,
    @SerializedName("checkStatus") val checkStatus: Int?,
    @SerializedName("viewCount") val viewCount: Int?,
    @SerializedName("creator") val creator: DynaAuthor?,
    @SerializedName("validRecordCount") val validRecordCount: Int?,
    @SerializedName("onlineRecordTotal") val onlineRecordTotal: Int?,
    @SerializedName("contentType") val contentType: Int?,
    @SerializedName("collectCount") var collectCount: Int?,
    @SerializedName("totalLike") var totalLike: Int?,
    @SerializedName("shareCount") var shareCount: Int?,
    @SerializedName("recordBoxStatus") val recordBoxStatus: Int?,
    @SerializedName("createTime") val createTime: Long?,
    @SerializedName("lastUpdateTime") val lastUpdateTime: Long?,
    @SerializedName("action") val action: Action?,
    @SerializedName("isFavourite") var isFavourite: Int?,
    @SerializedName("likeStatus") var likeStatus: Int?,
    @SerializedName("canShare") var canShare: Int?,
    @SerializedName("shareUrl") var shareUrl: String?
) : Serializable, Parcelable {
    // Selected cover index; not written to the parcel
    @IgnoredOnParcel
    var targetCoverIndex: Int = -1

    /**
     * A null count counts as 0, so null or 0 gives false and 3 gives true.
     */
    fun isValid() = (this.validRecordCount ?: 0) > 0

    /**
     * reviewOffline and mineOffline test the same status value, so they always agree. Status 3 is
     * handled separately by reviewFailed.
     */
    fun reviewOffline() = this.recordBoxStatus == 4
    fun mineOffline() = this.recordBoxStatus == 4

    fun reviewFailed() = this.recordBoxStatus == 3

    /**
     * The share flag must be exactly 1 and the URL must be neither null nor empty. For example,
     * canShare = 1 with shareUrl = null gives false.
     */
    fun canShare(): Boolean {
        return this.canShare == 1 && this.shareUrl.isNullOrEmpty().not()
    }

    /**
     * The content type is returned as decimal text, and 113 is used when it is null. For example,
     * contentType 7 gives "7".
     */
    fun getContentTypeString(): String {
        return "${this.contentType ?: 113}"
    }

    /**
     * Returns 0, meaning no special objects such as file descriptors are flagged in this parcel.
     */
    override fun describeContents() = 0

    /**
     * Every field goes through a presence flag except the five String fields, because writeString
     * already records null. Any field added here needs a matching read at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeString(groupId)
        parcel.writeString(properTitle)
        parcel.writeString(description)
        // After the flag, the element count is written so the reader knows how many RecordEntity
        // entries to read back. An empty list writes 1 then 0 and is restored as an empty list,
        // not as null.
        if (recordSummary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recordSummary!!.size)
            recordSummary!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (availableStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availableStatus)
        }
        if (checkStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(checkStatus)
        }
        if (viewCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(viewCount)
        }
        // The nested author is written inline by its own writeToParcel. The reader must consume
        // exactly the same bytes through DynaAuthor.createFromParcel, or every later field will be
        // misaligned.
        if (creator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            creator.writeToParcel(parcel, flags)
        }
        if (validRecordCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(validRecordCount)
        }
        if (onlineRecordTotal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(onlineRecordTotal)
        }
        if (contentType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentType)
        }
        // The !! is needed because collectCount is a mutable var, which Kotlin cannot smart-cast
        // after the null check. The same applies to the other var fields below.
        if (collectCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(collectCount!!)
        }
        if (totalLike == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalLike!!)
        }
        if (shareCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shareCount!!)
        }
        if (recordBoxStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recordBoxStatus)
        }
        // Both timestamps are written with writeLong after their flag and must be read back with
        // readLong.
        if (createTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createTime)
        }
        if (lastUpdateTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastUpdateTime)
        }
        // As with creator, the action's bytes sit inline, and Action.CREATOR reads them back.
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            action.writeToParcel(parcel, flags)
        }
        if (isFavourite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isFavourite!!)
        }
        if (likeStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(likeStatus!!)
        }
        if (canShare == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(canShare!!)
        }
        // shareUrl is written last with no flag because writeString encodes null itself.
        parcel.writeString(shareUrl)
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, so the companion object
     * must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<RecordBoxEntity> {
        override fun createFromParcel(parcel: Parcel): RecordBoxEntity {
            val entityId = parcel.readString()
            val groupId = parcel.readString()
            val properTitle = parcel.readString()
            val description = parcel.readString()

            // Each presence flag is read first. A 0 means null and nothing more is read for that
            // field, while a 1 means the value follows immediately.
            val recordSummary = if (parcel.readInt() == 0) {
                null
            } else {
                // The list is presized with the stored count, and exactly that many RecordEntity
                // entries are read.
                val max = parcel.readInt()
                ArrayList<RecordEntity>(max).apply {
                    repeat(max) {
                        add(RecordEntity.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val availableStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val checkStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val viewCount = if (parcel.readInt() == 0) null else parcel.readInt()
            // DynaAuthor.createFromParcel is called on the companion directly, while Action and
            // RecordEntity are read through their CREATOR objects.
            val creator = if (parcel.readInt() == 0) null else DynaAuthor.createFromParcel(parcel)
            val validRecordCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val onlineRecordTotal = if (parcel.readInt() == 0) null else parcel.readInt()
            val contentType = if (parcel.readInt() == 0) null else parcel.readInt()
            val collectCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val totalLike = if (parcel.readInt() == 0) null else parcel.readInt()
            val shareCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val recordBoxStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val createTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val lastUpdateTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val action = if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(parcel)
            val isFavourite = if (parcel.readInt() == 0) null else parcel.readInt()
            val likeStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val canShare = if (parcel.readInt() == 0) null else parcel.readInt()
            val shareUrl = parcel.readString()

            // The arguments are passed by position in constructor order. targetCoverIndex is not a
            // constructor parameter, so the new object gets -1.
            return RecordBoxEntity(
                entityId,
                groupId,
                properTitle,
                description,
                recordSummary,
                availableStatus,
                checkStatus,
                viewCount,
                creator,
                validRecordCount,
                onlineRecordTotal,
                contentType,
                collectCount,
                totalLike,
                shareCount,
                recordBoxStatus,
                createTime,
                lastUpdateTime,
                action,
                isFavourite,
                likeStatus,
                canShare,
                shareUrl
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<RecordBoxEntity?> {
            return Array(size) { null }
        }
    }
}
