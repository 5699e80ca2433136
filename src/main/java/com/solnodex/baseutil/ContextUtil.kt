/*
 * Exposes the appCtx application Context statically, captured once when the object initializes.
 */
package com.solnodex.baseutil

import android.content.Context
import splitties.init.appCtx

object ContextUtil {
    private val context: Context = appCtx

    @JvmStatic
    fun getContext(): Context = context
}
