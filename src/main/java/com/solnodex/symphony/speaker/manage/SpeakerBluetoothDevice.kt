/*
 * Holds one Bluetooth device reported by the speaker and turns a Gson array of per-device arrays
 * into a read-only list of them. It also implements Parcelable, so writeToParcel and CREATOR must
 * write and read the five fields in the same order.
 */
package com.solnodex.symphony.speaker.manage

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.google.gson.JsonArray

data class SpeakerBluetoothDevice(
    val mac: String,
    val name: String,
    val isDisabled: Boolean,
    val isConnected: Boolean,
    val isPaired: Boolean
) : Parcelable {
    companion object {
        //从bluetooth数组中解析出我想要的配置
        fun parseFromJsonArray(jsonList: JsonArray): List<SpeakerBluetoothDevice> {
            // Entries that are not arrays, or that lack a non-empty mac at index 0 or a non-empty
            // name at index 1, are dropped without failing the whole list.
            return jsonList.mapNotNull {
                if (it !is JsonArray) {
                    return@mapNotNull null
                }
                val mac = runCatching { it[0].asString }
                    .getOrNull()
                if (mac.isNullOrEmpty()) {
                    return@mapNotNull null
                }
                val name = runCatching { it[1].asString }
                    .getOrNull()
                if (name.isNullOrEmpty()) {
                    return@mapNotNull null
                }
                // A missing or non-boolean value defaults to false instead of dropping the entry.
                val isDisabled = runCatching { it[2].asBoolean }
                    .getOrNull() ?: false
                // Index 3 is lowercased and searched for the substring "active", so the check
                // ignores case; a missing or non-string value gives false.
                val isConnected = runCatching {
                    it[3].asString
                        .lowercase()
                        .contains("active", false)
                }.getOrNull() ?: false
                // 无法识别的类型不是蓝牙设备, 直接跳过
                val isPaired = runCatching {
                    // Index 4 decides pairing: section1 means paired, and section2 or section3
                    // means unpaired. Any other text throws, and getOrNull turns that throw, or a
                    // missing value, into dropping the entry.
                    val driverString = it[4].asString
                    when {
                        driverString.contains("section1", false) -> true
                        driverString.contains("section2", false) -> false
                        driverString.contains("section3", false) -> false
                        else -> throw ClassCastException("Not a bluetooth device")
                    }
                }.getOrNull() ?: return@mapNotNull null
                SpeakerBluetoothDevice(
                    mac = mac,
                    name = name,
                    isDisabled = isDisabled,
                    isConnected = isConnected,
                    isPaired = isPaired
                )
            }.toUnmodifiableList()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpeakerBluetoothDevice> {
            override fun createFromParcel(source: Parcel): SpeakerBluetoothDevice {
                return SpeakerBluetoothDevice(
                    mac = source.readString()!!,
                    name = source.readString()!!,
                    isDisabled = source.readInt() != 0,
                    isConnected = source.readInt() != 0,
                    isPaired = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SpeakerBluetoothDevice?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(mac)
        dest.writeString(name)
        dest.writeInt(if (isDisabled) 1 else 0)
        dest.writeInt(if (isConnected) 1 else 0)
        dest.writeInt(if (isPaired) 1 else 0)

    }
}
