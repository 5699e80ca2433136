package com.solnodex.lib.network.cookie

import okhttp3.Cookie
import okhttp3.CookieJar

/**
 * Cookie管理器接口
 */
interface CookieManager : CookieJar {
    /**
     * 清除所有Cookie
     */
    fun clearAllCookies()

    /**
     * 清除特定主机的Cookie
     * @return 是否成功清除
     */
    fun clearCookiesForHost(host: String): Boolean

    /**
     * 获取所有Cookie
     */
    fun getAllCookies(): Map<String, List<Cookie>>
}
