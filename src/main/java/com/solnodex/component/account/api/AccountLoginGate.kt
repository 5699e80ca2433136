/*
 * Static entry point that looks up the login launcher through TheRouter on each call. When no
 * launcher is registered, both login checks return true and both start methods open the SMS login
 * route.
 */
package com.solnodex.component.account.api

import android.content.Context
import com.therouter.TheRouter
import com.therouter.router.Navigator

object AccountLoginGate {
    /**
     * Looked up on every call rather than cached.
     */
    private fun loginLauncherApi(): AccountLoginLauncherApi? {
        return TheRouter.get(AccountLoginLauncherApi::class.java)
    }

    // Without a registered launcher the user is treated as logged in.
    fun isLogin(context: Context?): Boolean {
        return loginLauncherApi()?.isLogin(context) ?: true
    }

    /**
     * A missing launcher also gives true here, so isLogin and isLoginRequired can both be true at
     * once.
     */
    fun isLoginRequired(context: Context?): Boolean {
        return loginLauncherApi()?.isLoginRequired(context) ?: true
    }

    fun startLogin(context: Context) {
        val api = loginLauncherApi()
        if (api != null) {
            api.startLogin(context)
        } else {
            startSmsLogin(context)
        }
    }

    /**
     * Without a launcher, the upgrade has no separate flow and opens the same SMS login route.
     */
    fun startLoginUpgrade(context: Context) {
        val api = loginLauncherApi()
        if (api != null) {
            api.startLoginUpgrade(context)
        } else {
            startSmsLogin(context)
        }
    }

    private fun startSmsLogin(context: Context) {
        TheRouter.build("/account/login/sms").navigation(context)
    }
}
