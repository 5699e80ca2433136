/*
 * Contract that AccountLoginGate looks up through TheRouter. Both checks accept a null Context,
 * while the start methods need one.
 */
package com.solnodex.component.account.api

import android.content.Context

interface AccountLoginLauncherApi {
    fun isLoginRequired(context: Context?): Boolean
    fun isLogin(context: Context?): Boolean
    fun startLogin(context: Context)
    fun startLoginUpgrade(context: Context)
}
