// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served): accepts the calls and sends
// nothing anywhere; no registration id is ever issued.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setDebugMode(debug: Boolean) {}

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context) {}

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getRegistrationID(context: Context): String? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setAlias(context: Context, sequence: Int, alias: String?) {}

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setBadgeNumber(context: Context, num: Int) {}
}
