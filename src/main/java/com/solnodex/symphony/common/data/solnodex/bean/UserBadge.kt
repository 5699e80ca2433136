/*
 * Holds a badge parsed from JSON and lets it pass through Android parcels or Java serialization.
 * The parcel form is written and read back in one fixed order: badgeId, badgeTitle, iconUrl.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A badge a user wears; only iconUrl is shown.
 */
data class UserBadge(
    @SerializedName("badgeId")
    val badgeId: Int? = null,
    @SerializedName("badgeTitle")
    val badgeTitle: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
) : Serializable, Parcelable {

    /**
     * badgeId goes through readValue, so a null id written by writeValue comes back as null rather
     * than 0; the safe cast also yields null for any non-Int value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(badgeId)
        parcel.writeString(badgeTitle)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserBadge> {
        /**
         * A const in the companion compiles to a static field of UserBadge, where Java
         * serialization looks for the version id.
         */
        private const val serialVersionUID: Long = 1L

        override fun createFromParcel(parcel: Parcel): UserBadge = UserBadge(parcel)

        override fun newArray(size: Int): Array<UserBadge?> = arrayOfNulls(size)
    }
}
