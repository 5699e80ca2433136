/*
 * Describes one track of a preview entry, with Gson key mappings and Parcelable support so it can
 * be nested inside PreviewAudioItem's parcel. Strings go through writeString directly, while the
 * nullable contentType and duration need an explicit presence flag. createFromParcel reads
 * everything back in the write order.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The duration property is filled from the JSON key previewDuration, not duration.
 */
data class PreviewTrack(
    @SerializedName("trackId")
    val trackId: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("pic")
    val pic: String?,
    @SerializedName("contentType")
    val contentType: Int?,
    @SerializedName("trackUrl")
    val trackUrl: String?,
    @SerializedName("previewUrl")
    val previewUrl: String?,
    @SerializedName("previewDuration")
    val duration: Long?,
    @SerializedName("toneMark")
    val toneMark: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(trackId)
        dest.writeString(name)
        dest.writeString(pic)
        // Parcel has no nullable int, so a flag comes before the value. A contentType of 3 writes
        // 1 then 3, null writes only 0, and the reader skips the value when it sees 0.
        contentType?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(trackUrl)
        dest.writeString(previewUrl)
        // Uses the same flag scheme as contentType, but the value is written as a long.
        duration?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(toneMark)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<PreviewTrack> {
                // Reads must match the order in writeToParcel exactly. One extra or missing read
                // shifts every later field, and when nested inside PreviewAudioItem it also shifts
                // albumId and albumUrl.
                override fun createFromParcel(parcel: Parcel): PreviewTrack {
                    return PreviewTrack(
                        trackId = parcel.readString(),
                        name = parcel.readString(),
                        pic = parcel.readString(),
                        contentType = if (parcel.readInt() == 0) null else parcel.readInt(),
                        trackUrl = parcel.readString(),
                        previewUrl = parcel.readString(),
                        duration = if (parcel.readInt() == 0) null else parcel.readLong(),
                        toneMark = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<PreviewTrack?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
