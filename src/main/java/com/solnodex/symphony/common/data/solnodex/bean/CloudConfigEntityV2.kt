/*
 * Carries cloud config items with an etag and makes them Parcelable so they can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must keep the same
 * order: the etag string, a 0/1 presence flag, then the item count and each CloudConfigEntity.
 * Each entry is written by its own writeToParcel and read back through CloudConfigEntity.CREATOR,
 * so a change to either side breaks the other.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CloudConfigEntityV2(
    @SerializedName("etag")
    val etag: String?,
    @SerializedName("items")
    val items: ArrayList<CloudConfigEntity>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        "device".let {
            // A flag of 0 restores a null list, which stays distinct from an empty list; an empty
            // list is written as flag 1 followed by size 0.
            if (parcel.readInt() == 0) {
                null
            }else {
                val listSize = parcel.readInt()
                val deviceList = arrayListOf<CloudConfigEntity>()
                repeat(listSize) {
                    deviceList.add(CloudConfigEntity.CREATOR.createFromParcel(parcel))
                }
                deviceList
            }
        }
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(etag)
        "device".apply {
            if(items == null){
                parcel.writeInt(0)
            }else {
                parcel.writeInt(1)
                // For two items the Parcel holds the etag, then 1, then 2, then both entries in
                // list order.
                parcel.writeInt(items.size)
                items.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudConfigEntityV2> {
        override fun createFromParcel(parcel: Parcel): CloudConfigEntityV2 {
            return CloudConfigEntityV2(parcel)
        }

        override fun newArray(size: Int): Array<CloudConfigEntityV2?> {
            return arrayOfNulls(size)
        }
    }
}
