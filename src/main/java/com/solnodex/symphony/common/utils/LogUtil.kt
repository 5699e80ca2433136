package com.solnodex.symphony.common.utils

import android.util.Log

/**
 * Log helper of the common utils, under one tag.
 */
object LogUtil {
    private const val TAG = "Symphony"

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
