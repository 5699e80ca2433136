/*
 * Gives the app a random device id that is created once and stored in private preferences, so it
 * stays the same across launches.
 */
package com.solnodex.symphony.common.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

import splitties.init.appCtx

object DeviceUtil {

    /*
     * DeviceUtil.kt
     *
     * Android 应用持有 App 内部唯一的 device id
     */

    // Private members

    private val mSp: SharedPreferences = appCtx.getSharedPreferences("__did", Context.MODE_PRIVATE)

    /**
     * Runs when the object is first used. A missing or empty stored value creates a new UUID,
     * which apply() saves in the background.
     */
    private var mDid: String = mSp.getString("d", null).let { s ->
        if (s.isNullOrEmpty()) {
            UUID.randomUUID().toString().also {
                mSp.edit().putString("d", it).apply()
            }
        } else s
    }

    // Public members

    val deviceId: String get() = mDid
}
