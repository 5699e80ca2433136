package com.solnodex.symphony.common.database.speaker.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Speaker entity.
 *
 * @property name    Name of the speaker, such as Kitchen etc.
 * @property ip      Network ip, not permanently fixed.
 * @property uuid    Unique identifier of the speaker.
 * @property product Details product type, such as Element.
 * @property model   Details model, such as Element 10.
 * @property currentPlayingInfo Current playing name.
 */
data class Speaker(
    var name: String,
    var ip: String,
    val uuid: String,
    val product: SpeakerProduct,
    val model: SpeakerModel,
    var currentPlayingInfo: String? = null,
): Parcelable {

    /**
     * Identity is the uuid alone, so a speaker whose name or ip changed still equals its earlier
     * copy.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Speaker) {
            other.uuid == uuid
        } else {
            super.equals(other)
        }
    }

    /**
     * Must stay uuid-based to match equals.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(ip)
        dest.writeString(uuid)
        // Enums travel by name; renaming a constant makes valueOf throw when reading older
        // parcels.
        dest.writeString(product.name)
        dest.writeString(model.name)
        // The only nullable field, so it is read back without a null assertion.
        dest.writeString(currentPlayingInfo)
    }

    companion object CREATOR : Parcelable.Creator<Speaker> {
        override fun createFromParcel(parcel: Parcel): Speaker {
            return Speaker(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                SpeakerProduct.valueOf(parcel.readString()!!),
                SpeakerModel.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Speaker?> {
            return arrayOfNulls(size)
        }
    }
}
