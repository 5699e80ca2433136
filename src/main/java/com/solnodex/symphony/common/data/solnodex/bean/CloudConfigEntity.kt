/*
 * Carries one key/value pair from JSON and lets it cross Android parcels. The Parcel constructor
 * reads the two strings back in the order writeToParcel writes them, and CREATOR lets Parcel
 * rebuild single instances and arrays.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One cloud config entry; CloudConfigHelper stores value under key.
 */
data class CloudConfigEntity(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String,
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, so key and value stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CloudConfigEntity> {
            override fun createFromParcel(parcel: Parcel): CloudConfigEntity = CloudConfigEntity(parcel)

            override fun newArray(size: Int): Array<CloudConfigEntity?> = arrayOfNulls(size)
        }
    }
}
