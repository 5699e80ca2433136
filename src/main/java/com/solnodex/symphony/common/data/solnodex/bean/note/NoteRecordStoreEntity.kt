/*
 * Holds a store reference that Gson parses and that moves between Android components as a
 * Parcelable. The optional Action is parceled inline after the two strings.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import android.os.Parcel
import android.os.Parcelable

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class NoteRecordStoreEntity(
    @SerializedName("storeId")
    val storeId: String? = null,
    @SerializedName("storeTitle")
    val storeTitle: String? = null,
    @SerializedName("action")
    val action: Action? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a 1/0 flag before the Action's own data. createFromParcel reads that flag before
     * calling Action.CREATOR, so a null Action costs only the flag, and the read and write order
     * must stay matched.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeString(storeTitle)
        parcel.writeInt(if (action == null) 0 else 1)
        action?.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<NoteRecordStoreEntity> {
        override fun createFromParcel(parcel: Parcel): NoteRecordStoreEntity {
            return NoteRecordStoreEntity(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NoteRecordStoreEntity?> {
            return arrayOfNulls(size)
        }
    }
}
