/*
 * Holds a sale summary mapped from JSON by Gson: low and high price, seller count and a nested
 * Action. It can also be passed as a Parcelable. writeToParcel writes each nullable field as an
 * int flag, 0 for absent and 1 for present, followed by the value if present.
 * Creator.createFromParcel reads the fields back in exactly the same order, so the two methods
 * must change together.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SaleInfo(
    @SerializedName("lowPrice")
    val lowPrice: Double? = null,
    @SerializedName("highPrice")
    val highPrice: Double? = null,
    @SerializedName("sellerCount")
    val sellerCount: Int? = null,
    @SerializedName("action")
    val action: Action? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaleInfo> = Creator()
    }

    class Creator : Parcelable.Creator<SaleInfo> {
        override fun createFromParcel(parcel: Parcel): SaleInfo {
            // Kotlin evaluates arguments in the order they are written, so each flag-then-value
            // read happens in the same sequence that writeToParcel writes.
            return SaleInfo(
                lowPrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
                highPrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
                sellerCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                action = if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SaleInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: lowPrice null and highPrice 9.5 write 0, then 1 followed by 9.5.
        if (lowPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lowPrice)
        }
        if (highPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(highPrice)
        }
        if (sellerCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sellerCount)
        }
        if (action == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Action writes its fields inline with no length prefix, so Action.CREATOR must read
            // back exactly what it writes.
            action.writeToParcel(dest, flags)
        }
    }
}
