package com.fenvevia.solnodex_app.util.cache

/**
 * Holds the proxy through which the player streams http(s) audio. Here the proxy caches nothing:
 * getProxyUrl hands back the original url, so audio plays straight from the network.
 */
object ProxyCache {

    class Proxy internal constructor() {
        fun getProxyUrl(url: String): String = url
    }

    private val instance by lazy { Proxy() }

    @JvmStatic
    fun getProxy(): Proxy = instance
}
