/*
 * Holds an author parsed from JSON and lets it pass through Android parcels. writeToParcel and the
 * Parcel constructor must keep the same field order. Nullable Ints go through
 * writeValue/readValue, the action through a 0/1 presence flag, and badges through a typed list
 * read with UserBadge.CREATOR.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.UserBadge
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action

/**
 * The author of a note, comment or record box. id is the user id as a string; action opens the
 * user's page.
 */
data class DynaAuthor(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("pic")
    val pic: String? = null,
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("relationStatus")
    val relationStatus: Int? = null,
    @SerializedName("wearBadges")
    val wearBadges: List<UserBadge>? = null,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null,
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Action.CREATOR.createFromParcel(parcel),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(UserBadge.CREATOR),
        parcel.readValue(Int::class.java.classLoader) as? Int,
    )

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read from the wrong place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(pic)
        // A leading int marks whether action follows: 0 means null, and 1 means Action's own
        // parcel data comes next, which the constructor reads through Action.CREATOR.
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            action.writeToParcel(parcel, flags)
        }
        parcel.writeValue(relationStatus)
        // A null list is written as a marker that makes createTypedArrayList return null on the
        // reading side, so a missing badge list stays null.
        parcel.writeTypedList(wearBadges)
        parcel.writeValue(storeOwnerStatus)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DynaAuthor> {
        override fun createFromParcel(parcel: Parcel): DynaAuthor = DynaAuthor(parcel)

        override fun newArray(size: Int): Array<DynaAuthor?> = arrayOfNulls(size)
    }
}
