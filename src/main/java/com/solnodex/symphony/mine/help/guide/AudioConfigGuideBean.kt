/*
 * Holds one guide step, an image resource id plus title and body text, and can be passed through a
 * Parcel.
 */
package com.solnodex.symphony.mine.help.guide

import android.os.Parcel
import android.os.Parcelable

class AudioConfigGuideBean(var res:Int, var title:String, var content:String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in the order res, title, content, and createFromParcel must read them
        // back in exactly that order.
        dest.writeInt(res)
        dest.writeString(title)
        dest.writeString(content)
    }

    companion object CREATOR :Parcelable.Creator<AudioConfigGuideBean> {
        override fun createFromParcel(source: Parcel): AudioConfigGuideBean {
            return AudioConfigGuideBean(source.readInt(), source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<AudioConfigGuideBean?> {
            return arrayOfNulls(size)
        }
    }
}
