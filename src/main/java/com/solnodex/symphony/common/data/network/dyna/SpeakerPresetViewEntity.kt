/*
 * Parcelable view model for one speaker preset, used to pass it between Android components through
 * a Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order: position,
 * three nullable strings, then the optional type.
 */
package com.solnodex.symphony.common.data.network.dyna

import android.os.Parcel
import android.os.Parcelable

data class SpeakerPresetViewEntity(var position: Int, val title: String?, val description:String?, val playUrl:String?, val type:SpeakerPreset.Type?): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(playUrl)
        // A leading 0/1 marker tells the reader whether a type name follows
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpeakerPresetViewEntity> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them. A 0 marker gives a null
         * type; otherwise the next string must name a SpeakerPreset.Type constant, or valueOf
         * throws.
         */
        override fun createFromParcel(parcel: Parcel): SpeakerPresetViewEntity {
            return SpeakerPresetViewEntity(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else SpeakerPreset.Type.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SpeakerPresetViewEntity?> {
            return arrayOfNulls(size)
        }
    }

}
