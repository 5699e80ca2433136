/*
 * Carries one topic summary through an Android Parcel. writeToParcel writes the fields in
 * declaration order and puts a 0/1 presence flag before each nullable Int and the nested Action.
 * The Parcel constructor reads them back in that same order, and CREATOR sends unmarshalling to
 * that constructor.
 */
package com.solnodex.symphony.common.data.solnodex.bean.topic

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action

data class TopicData(
        val topicId: String,
        val topicTitle: String,
        val briefDescription: String? = null,
        var noteUpdateDesc: String? = null,
        val relateUserNum: Int? = 0,
        val imageUrl: String? = null,
        val imageColorScale: String? = null,
        val labelDesc: String? = null,
        val action: Action? = null,
        val titlePrefix: String? = null,
        val availableStatus: Int? = null
) : Parcelable {
    /**
     * Reads must match writeToParcel one to one. The two !! expect topicId and topicTitle to have
     * been written non-null. A flag of 0 gives null and reads no value; a flag of 1 followed by 42
     * gives 42.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(topicTitle)
        parcel.writeString(briefDescription)
        parcel.writeString(noteUpdateDesc)
        // Writes a flag of 0 alone for null, otherwise a flag of 1 then the value, so the reader
        // knows whether a second int follows.
        if (relateUserNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(relateUserNum)
        }
        parcel.writeString(imageUrl)
        parcel.writeString(imageColorScale)
        parcel.writeString(labelDesc)
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Action writes its fields inline in this parcel, so Action.CREATOR must read them
            // back at exactly this point.
            action.writeToParcel(parcel, flags)
        }
        parcel.writeString(titlePrefix)
        if (availableStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availableStatus)
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR lets the framework find it as the static Parcelable creator.
     */
    companion object CREATOR: Parcelable.Creator<TopicData> {
        override fun createFromParcel(parcel: Parcel): TopicData {
            return TopicData(parcel)
        }

        override fun newArray(size: Int): Array<TopicData?> {
            return arrayOfNulls(size)
        }
    }
}
