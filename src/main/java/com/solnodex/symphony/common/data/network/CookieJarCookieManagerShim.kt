/*
 * Bridges OkHttp cookies to the process-wide WebView CookieManager: requests read their cookies
 * from it and responses write every received cookie back into it.
 */
package com.solnodex.symphony.common.data.network

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarCookieManagerShim : CookieJar {

    companion object{
        private val TAG = "CookieJarCookieManagerShim"
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        CookieManager.getInstance()?.getCookie(url.toString())
        val cookieManager = CookieManager.getInstance()

        // The stored header string is split on "; " and each piece is parsed against the URL;
        // Cookie.parse rejects are dropped, and no manager or no cookies gives an empty list.
        return cookieManager?.getCookie(url.toString())?.split("; ")?.mapNotNull { Cookie.parse(url, it) } ?: emptyList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        cookies.forEach { cookie ->
            cookieManager?.setCookie(url.toString(), cookie.toString(), null)
        }
    }
}
