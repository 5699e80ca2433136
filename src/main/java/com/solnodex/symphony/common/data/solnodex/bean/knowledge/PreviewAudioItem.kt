/*
 * Carries one previewable audio entry (source site, picture, name, artist, album id and URL, and
 * its track list), mapped from JSON by Gson through the SerializedName keys and passed between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order. The track list is nested by handing each element to PreviewTrack's own
 * writeToParcel and CREATOR.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PreviewAudioItem(
    @SerializedName("originalSite")
    val originalSite: String?,
    @SerializedName("pic")
    val pic: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("artistName")
    val artistName: String?,
    @SerializedName("tracks")
    val tracks: List<PreviewTrack>? = emptyList(),
    @SerializedName("albumId")
    val albumId: String?,
    @SerializedName("albumUrl")
    val albumUrl: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalSite)
        dest.writeString(pic)
        dest.writeString(name)
        dest.writeString(artistName)
        // A nullable list is written as a flag int, then the count, then each track. For two
        // tracks the parcel gets 1, 2 and two track records, while null writes only 0, so an empty
        // list comes back as an empty list rather than null.
        tracks?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { track -> track.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        dest.writeString(albumId)
        dest.writeString(albumUrl)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<PreviewAudioItem> {
                override fun createFromParcel(parcel: Parcel): PreviewAudioItem {
                    return PreviewAudioItem(
                        originalSite = parcel.readString(),
                        pic = parcel.readString(),
                        name = parcel.readString(),
                        artistName = parcel.readString(),
                        tracks = if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            val list = ArrayList<PreviewTrack>(size)
                            repeat(size) {
                                // This works only because PreviewTrack.CREATOR reads exactly the
                                // values its writeToParcel wrote, which leaves the parcel
                                // positioned at albumId.
                                list.add(PreviewTrack.CREATOR.createFromParcel(parcel))
                            }
                            list
                        },
                        albumId = parcel.readString(),
                        albumUrl = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<PreviewAudioItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
