/*
 * Models where playback comes from as a closed set of kinds: five singleton services plus Other,
 * which carries a free-form name. resolveSourceType turns a raw source string into one of them.
 * Each kind reports a display name, a nullable resource id and whether presets are allowed. Every
 * kind is Parcelable, so it survives a Bundle round trip as the same singleton or an equal Other.
 */
package com.solnodex.symphony.common.data.network.dyna

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.infra.tool.extensions.toCapitalized
import java.util.Locale

/**
 * Sealed, so a when over SourceType can be exhaustive without an else branch.
 */
sealed class SourceType {

    /**
     * Defaults to false. Only Spotify, Radio and DynaRadio override it to true, so Roon, Tidal and
     * Other cannot be preset.
     */
    open val canPreset: Boolean = false

    abstract val sourceName: String?
    abstract val sourceResource: Int?

    companion object {
        // Matches substrings of the lowercased input, and the first matching branch wins. "vTuner
        // Live" becomes Radio, and a string holding both "tidal" and "spotify" becomes Spotify
        // because Spotify is checked first. Null input yields Other with an empty name.
        fun resolveSourceType(source: String?): SourceType =
            source?.let {
                val deviceInfo = it.lowercase(Locale.getDefault())
                if (deviceInfo.contains("airable") || deviceInfo.contains("vtuner")){
                    Radio
                } else if (deviceInfo.contains("spotify")) {
                    Spotify
                } else if (deviceInfo.contains("roon")) {
                    Roon
                } else if (deviceInfo.contains("tidal")) {
                    Tidal
                } else if (deviceInfo.contains("goerdyna")) {
                    DynaRadio
                }else {
                    // Only an exact lowercased match is renamed, so "AirPlay" gives
                    // Other("AirPlay") while "AirPlay 2" falls through. The fallback capitalizes
                    // the original string, not the lowercased copy.
                    Other(
                        when (deviceInfo) {
                            "airplay" -> "AirPlay"
                            "googlecast" -> "Google Cast"
                            else -> it.toCapitalized()
                        }
                    )
                }
            } ?: Other("")
    }

    data object Spotify : SourceType(), Parcelable {
        override val canPreset: Boolean
            get() = true

        override fun describeContents(): Int = 0

        /**
         * Singleton kinds carry no data but still write one placeholder int. createFromParcel
         * reads that int back to keep the parcel position in step, then returns the existing
         * instance rather than a new one.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Spotify> {

            override fun createFromParcel(parcel: Parcel): Spotify {
                parcel.readInt()
                return Spotify
            }

            override fun newArray(size: Int): Array<Spotify?> = arrayOfNulls(size)
        }

        override val sourceName: String
            get() = "Spotify"
        override val sourceResource: Int? = null
    }

    data object Radio : SourceType(), Parcelable {
        override val canPreset: Boolean
            get() = true

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Radio> {

            override fun createFromParcel(parcel: Parcel): Radio {
                parcel.readInt()
                return Radio
            }

            override fun newArray(size: Int): Array<Radio?> = arrayOfNulls(size)
        }

        /**
         * Radio also covers vTuner sources, yet it always reports this one name.
         */
        override val sourceName: String
            get() = "Airable"
        override val sourceResource: Int? = null
    }

    data object DynaRadio : SourceType(), Parcelable {
        override val canPreset: Boolean
            get() = true

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR = object : Parcelable.Creator<DynaRadio> {

            override fun createFromParcel(parcel: Parcel): DynaRadio {
                parcel.readInt()
                return DynaRadio
            }

            override fun newArray(size: Int): Array<DynaRadio?> = arrayOfNulls(size)
        }

        override val sourceName: String
            get() = "UNHEARD 精选"
        override val sourceResource: Int? = null
    }

    data object Roon : SourceType(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Roon> {

            override fun createFromParcel(parcel: Parcel): Roon {
                parcel.readInt()
                return Roon
            }

            override fun newArray(size: Int): Array<Roon?> = arrayOfNulls(size)
        }

        override val sourceName: String
            get() = "Roon"
        override val sourceResource: Int? = null
    }

    data object Tidal : SourceType(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tidal> {

            override fun createFromParcel(parcel: Parcel): Tidal {
                parcel.readInt()
                return Tidal
            }

            override fun newArray(size: Int): Array<Tidal?> = arrayOfNulls(size)
        }

        override val sourceName: String
            get() = "Tidal"
        override val sourceResource: Int? = null
    }

    /**
     * Holds any source not recognized above. Equality compares sourceName, so two Other values
     * with the same name are equal.
     */
    data class Other(
        override val sourceName: String?
    ) : SourceType(), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The single nullable string is the whole payload. createFromParcel reads it back with
         * readString, so a null name survives the round trip.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(sourceName)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Other> {

                override fun createFromParcel(parcel: Parcel): Other {
                    return Other(parcel.readString())
                }

                override fun newArray(size: Int): Array<Other?> = arrayOfNulls(size)
            }
        }

        override val sourceResource: Int? = null
    }
}
