/*
 * Wraps one uri, mapped by Gson from the "uri" key, so it can travel between components through
 * Java serialization or a Parcel; CREATOR rebuilds it from a Parcel.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Action(
    @SerializedName("uri")
    val uri: String
) : Serializable, Parcelable {

    /**
     * Reads back the single string that writeToParcel wrote; a null entry throws a
     * NullPointerException instead of producing an Action.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val serialVersionUID: Long = 2094962032807214858

        @JvmField
        val CREATOR = object : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                return Action(parcel)
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }
    }
}
