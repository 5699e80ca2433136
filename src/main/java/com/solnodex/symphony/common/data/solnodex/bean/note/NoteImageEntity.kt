/*
 * Describes one note image that Gson parses and that moves between Android components as a
 * Parcelable, and works out display sizes for it. The sizing helpers treat a missing or
 * non-positive width or height as unknown. They share the 2.5 and 0.4 aspect-ratio bounds that
 * mark an image as long.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NoteImageEntity(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes url and uuid, then for each of order, width and height a 1/0 presence flag, followed
     * by the value only when present. createFromParcel reads the flag and then the value in this
     * same order, so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(uuid)
        order?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        width?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        height?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<NoteImageEntity> {
        override fun createFromParcel(parcel: Parcel): NoteImageEntity {
            return NoteImageEntity(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NoteImageEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Packs the url and the size into one string, with a missing size part written as 0. For
     * example, url "a.jpg" with width 800 and height null gives "a.jpg##800x0". With no url the
     * result is the empty string.
     */
    val flutterPreviewImageUri get() = url?.let { "$url##${width ?: 0}x${height ?: 0}" } ?: ""

    /**
     * This field is neither written to the parcel nor read by Gson, so it is 0 after parsing or
     * unparceling.
     */
    @Transient
    var index: Int = 0
    /**
     * Long images get a square box. A landscape image scales its height by the aspect ratio:
     * showWidth 300 for a 1200x800 image gives 200. Portrait, square and unknown-size images use
     * showWidth.
     */
    fun getImageHeight(showWidth: Int): Int {
        if (showLongImage()) {
            return showWidth
        } else {
            return if ((width ?: 0) > 0 && (height ?: 0) > 0 && (width ?: 0) > (height ?: 0)) {
                (showWidth.toFloat() / (width ?: 0).toFloat() * (height ?: 0)).toInt()
            } else showWidth
        }

    }

    /**
     * For 1200x800 and designSize 300, the ratio 1.5 gives Pair(200, 300), and an 800x1200 image
     * gives Pair(300, 200). Long, square and unknown-size images get designSize for both values.
     */
    fun getImageSize(designSize: Int): Pair<Int, Int> {
        return if ((height ?: 0) > 0 && (this.width ?: 0) > 0) {
            val ratio = (this.width ?: 0).toFloat().div((this.height ?: 0).toFloat())
            when {
                ratio > 2.5f || ratio < 0.4f -> {
                    Pair(designSize, designSize)
                }
                (this.width ?: 0) > (this.height ?: 0) -> {
                    Pair((designSize.toFloat() / (this.width ?: 0).toFloat() * (this.height ?: 0)).toInt(), designSize)
                }
                (this.height ?: 0) > (this.width ?: 0) -> {
                    Pair(designSize, (designSize.toFloat() / (this.height ?: 0).toFloat() * (this.width ?: 0)).toInt())
                }
                else -> {
                    Pair(designSize, designSize)
                }
            }
        } else Pair(designSize, designSize)
    }

    /**
     * Returns true when width divided by height is above 2.5 or below 0.4; for example, 3000x1000
     * gives 3.0. Checking that both sides are positive first avoids dividing by zero.
     */
    fun showLongImage(): Boolean {
        return if ((width ?: 0) > 0 && (height ?: 0) > 0) {
            ((width?.toFloat() ?: 0f).div(height?.toFloat() ?: 0f)).let {
                if (it > 2.5f || it < 0.4f) {
                    true
                } else {
                    false
                }
            }
        } else false
    }
}
