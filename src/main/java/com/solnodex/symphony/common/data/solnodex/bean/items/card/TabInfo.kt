/*
 * Describes a navigation tab node mapped from JSON by Gson. Its children are themselves TabInfo,
 * so tabs form a tree. Parcelable is hand-written: navId and isDefault are written as plain ints,
 * the strings through writeString, and each other nullable field as a 0/1 presence flag followed
 * by its value. createFromParcel must mirror writeToParcel field for field, or every later read
 * shifts and the rebuilt object is wrong.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TabInfo(
    @SerializedName("navId")
    val navId: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("sortNo")
    val sortNo: Int? = null,
    @SerializedName("page")
    val page: Page? = null,
    @SerializedName("children")
    val children: List<TabInfo>? = null,
    @SerializedName("isDisplayTitle")
    val isDisplayTitle: Int? = null,
    @SerializedName("icon")
    val icon: CardIcon? = null,
    @SerializedName("isDefault")
    val isDefault: Int = 0
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabInfo> = Creator()
    }

    class Creator : Parcelable.Creator<TabInfo> {
        override fun createFromParcel(parcel: Parcel): TabInfo {
            // The read order is navId, the three strings, sortNo, page, children, isDisplayTitle,
            // icon and then isDefault, matching writeToParcel.
            return TabInfo(
                navId = parcel.readInt(),
                title = parcel.readString(),
                subTitle = parcel.readString(),
                desc = parcel.readString(),
                sortNo = if (parcel.readInt() == 0) null else parcel.readInt(),
                page = if (parcel.readInt() == 0) null else Page.CREATOR.createFromParcel(
                    parcel
                ),
                children = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<TabInfo>(size).apply {
                        // After flag 1 comes a size, then that many complete TabInfo records, each
                        // read recursively with its own children. Example: two leaf children read
                        // 1, 2, child one's fields, then child two's fields.
                        repeat(size) {
                            add(TabInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                isDisplayTitle = if (parcel.readInt() == 0) null else parcel.readInt(),
                icon = if (parcel.readInt() == 0) null else parcelableCreator<CardIcon>().createFromParcel(
                    parcel
                ),
                isDefault = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TabInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(navId)
        // writeString encodes null itself, so the three strings need no presence flag.
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(desc)
        if (sortNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sortNo)
        }
        if (page == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            page.writeToParcel(dest, flags)
        }
        if (children == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count precedes the children so the reader knows how many nested records to
            // consume before isDisplayTitle.
            dest.writeInt(children.size)
            repeat(children.size) {
                children[it].writeToParcel(dest, flags)
            }
        }
        if (isDisplayTitle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isDisplayTitle)
        }
        if (icon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The reader uses parcelableCreator<CardIcon>() rather than a CREATOR field, but it
            // must consume the same bytes that CardIcon.writeToParcel produces here.
            icon.writeToParcel(dest, flags)
        }
        // isDefault is non-null with a default of 0, so it is always written last with no flag.
        dest.writeInt(isDefault)
    }
}
