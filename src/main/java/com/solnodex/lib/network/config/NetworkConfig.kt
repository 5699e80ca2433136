/*
 * Holds the settings used to build the network client: base URL, three timeouts, extra
 * interceptors, optional cache and cookie handling, a proxy flag and an optional call adapter
 * factory. Being a data class, it is immutable, and `copy` can derive variants. The companion
 * factories are presets that fill in only some fields and leave the rest at the constructor
 * defaults.
 */
package com.solnodex.lib.network.config

import android.content.Context
import com.solnodex.lib.network.cache.CacheManager
import com.solnodex.lib.network.cache.FileCacheManager
import com.solnodex.lib.network.cookie.CookieManager
import com.solnodex.lib.network.cookie.PersistentCookieJar
import okhttp3.Interceptor
import retrofit2.CallAdapter

/**
 * 网络配置类
 */
data class NetworkConfig(
    /**
     * 基础URL
     */
    val baseUrl: String,

    /**
     * 连接超时时间
     */
    val connectTimeout: Long = 30,

    /**
     * 读取超时时间
     */
    val readTimeout: Long = 30,

    /**
     * 写入超时时间
     */
    val writeTimeout: Long = 30,

    /**
     * 自定义拦截器列表
     */
    val interceptors: List<Interceptor> = emptyList(),

    /**
     * 自定义Network拦截器列表
     */
    val networkInterceptors: List<Interceptor> = emptyList(),

    /**
     * 缓存管理器（可选）
     */
    val cacheManager: CacheManager? = null,

    /**
     * Cookie管理器（可选）
     */
    val cookieJar: CookieManager? = null,

    /**
     * 是否启用代理（默认不启用）
     */
    val proxy: Boolean = false,

    /**
     * 自定义调用适配器
     */
    val callAdapter: CallAdapter.Factory? = null,
) {
    /**
     * Each factory that needs a `Context` builds a new `FileCacheManager` or `PersistentCookieJar`
     * per call, and a new `PersistentCookieJar` reads the cookie file again in its constructor, so
     * configs built by separate calls do not share in-memory cookie state.
     */
    companion object {
        /**
         * 创建默认配置
         */
        fun defaultConfig(baseUrl: String): NetworkConfig {
            // Gives 30 for all three timeouts, empty interceptor lists, no cache, no cookie jar,
            // proxy off and no call adapter.
            return NetworkConfig(baseUrl = baseUrl)
        }

        /**
         * 创建带缓存配置，可选持久化cookie
         */
        fun defaultConfigWithCache(
            baseUrl: String,
            context: Context,
            cookieJar: CookieManager? = null,
        ): NetworkConfig {
            // Cookies stay off here unless a `cookieJar` is passed in, because its default is
            // null.
            return NetworkConfig(
                baseUrl = baseUrl,
                cacheManager = FileCacheManager(context),
                cookieJar = cookieJar
            )
        }

        /**
         * 创建带持久化cookie的配置
         */
        fun defaultConfigWithPersistentCookie(baseUrl: String, context: Context): NetworkConfig {
            // No cache manager, so only the cookie jar differs from the default config.
            return NetworkConfig(
                baseUrl = baseUrl,
                cookieJar = PersistentCookieJar(context)
            )
        }

        /**
         * 创建带缓存和持久化cookie的配置
         */
        fun defaultConfigWithCacheAndPersistentCookie(
            baseUrl: String,
            context: Context
        ): NetworkConfig {
            // Both objects get the same `Context` and are built fresh on each call.
            return NetworkConfig(
                baseUrl = baseUrl,
                cacheManager = FileCacheManager(context),
                cookieJar = PersistentCookieJar(context)
            )
        }

        /**
         * 创建带自定义配置
         */
        fun customConfig(
            baseUrl: String,
            connectTimeout: Long = 30,
            readTimeout: Long = 30,
            writeTimeout: Long = 30,
            interceptors: List<Interceptor> = emptyList(),
            networkInterceptors: List<Interceptor> = emptyList(),
            cacheManager: CacheManager? = null,
            cookieJar: CookieManager? = null,
            proxy: Boolean = false,
            callAdapter: CallAdapter.Factory? = null,
        ): NetworkConfig {
            // Arguments are passed by name, with the same defaults as the constructor, so this
            // returns what a direct constructor call with the same arguments would.
            return NetworkConfig(
                baseUrl = baseUrl,
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                writeTimeout = writeTimeout,
                interceptors = interceptors,
                networkInterceptors = networkInterceptors,
                cacheManager = cacheManager,
                cookieJar = cookieJar,
                proxy = proxy,
                callAdapter = callAdapter,
            )
        }
    }
}
