/*
 * Holds one process-wide Retrofit instance, its OkHttp client, a cache manager and a cookie
 * manager, all set up by initialize. getOkHttpClient and createApi throw until then, while the
 * cookie and cache helpers return false, an empty map or null instead. safeApiCall wraps a suspend
 * call in a Flow: it emits Loading, may serve cached data depending on CacheStrategy, and retries
 * the call. Successful data is written back to the cache, and the flow ends with a Success or an
 * Error.
 */
package com.solnodex.lib.network

import android.content.Context

import com.solnodex.lib.network.cache.CacheManager
import com.solnodex.lib.network.cache.CacheStrategy
import com.solnodex.lib.network.cache.FileCacheManager
import com.solnodex.lib.network.config.NetworkConfig
import com.solnodex.lib.network.cookie.CookieManager
import com.solnodex.lib.network.exception.ApiException
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.IResponseParser
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.Cookie
import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DynaNetworkClient {
    /**
     * All four fields stay null until initialize runs, and calling initialize again replaces every
     * one of them.
     */
    private var retrofit: Retrofit? = null
    private var cacheManager: CacheManager? = null
    private var cookieManager: CookieManager? = null
    private var okHttpClient: OkHttpClient? = null

    fun initialize(config: NetworkConfig, context: Context) {
        this.cacheManager = config.cacheManager ?: FileCacheManager(context)
        // The same object is installed as the OkHttp cookie jar in createOkHttpClient and backs
        // the cookie helpers below.
        cookieManager = config.cookieJar

        createRetrofit(config)
    }

    private fun createRetrofit(config: NetworkConfig) {
        // The client is built first because the Retrofit builder takes it through a non-null
        // assertion.
        okHttpClient = createOkHttpClient(config)
        retrofit = Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(okHttpClient!!)
            .addConverterFactory(GsonConverterFactory.create())
            .apply { config.callAdapter?.let { addCallAdapterFactory(it) } }
            .build()
    }

    /**
     * The three timeouts from config are read as seconds.
     */
    private fun createOkHttpClient(config: NetworkConfig): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(config.readTimeout, TimeUnit.SECONDS)
            .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
            .apply {
                config.interceptors.forEach { addInterceptor(it) }
                config.networkInterceptors.forEach(::addNetworkInterceptor)
            }.apply {
                config.cookieJar?.let {
                    cookieJar(it)
                }
                // When proxy is false, the client ignores any system proxy; otherwise OkHttp's
                // default proxy selection applies.
                if (!config.proxy) {
                    proxy(Proxy.NO_PROXY)
                }
            }
            .build()
    }

    fun getOkHttpClient(): OkHttpClient {
        return okHttpClient ?: run {
            error("NetworkClient not initialized")
        }
    }

    fun <T> createApi(apiClass: Class<T>): T {
        return retrofit?.create(apiClass) ?: run {
            error("Retrofit not initialized")
        }
    }

    fun <T> safeApiCall(
        call: suspend () -> IResponseParser<out T>,
        retryCount: Int = 0,
        retryDelay: Long = 1000,
        cacheKey: String? = null,
        cacheDuration: Duration = 5.minutes,
        cacheStrategy: CacheStrategy = CacheStrategy.ONLY_NETWORK,
        typeToken: TypeToken<T>? = null
    ): Flow<ApiResult<T>> = flow {
        emit(ApiResult.Loading)

        // The cache is read only when a manager, a key and a type token are all present; otherwise
        // cacheData stays null.
        val cacheData = if (cacheManager != null && cacheKey != null && typeToken != null) {
            when (cacheStrategy) {
                CacheStrategy.ONLY_CACHE -> cacheManager?.getCache(cacheKey, typeToken)
                CacheStrategy.CACHE_THEN_NETWORK -> {
                    // A cache hit is emitted at once, and execution still continues to the network
                    // call.
                    cacheManager?.getCache(cacheKey, typeToken)?.also {
                        emit(ApiResult.Success(it))
                    }
                }

                CacheStrategy.ONLY_NETWORK -> null
            }
        } else {
            null
        }

        // ONLY_CACHE stops here on a hit, while a miss falls through to the network exactly like
        // ONLY_NETWORK.
        if (cacheStrategy == CacheStrategy.ONLY_CACHE && cacheData != null) {
            emit(ApiResult.Success(cacheData))
            return@flow
        }

        var lastError: Exception? = null
        // This makes retryCount + 1 attempts. For example, retryCount 2 with retryDelay 1000
        // allows up to three calls with a one-second wait between them and none after the last.
        repeat(retryCount + 1) { index ->
            var success: ApiResult<T>? = null
            try {
                val result = call()
                if (result.isSuccess()) {
                    // Data is cached only when it is non-null and both a key and a token are
                    // given, and ONLY_NETWORK never writes to the cache.
                    success = result.yData?.let {
                        cacheKey?.takeIf { typeToken != null }?.let { key ->
                            if (cacheStrategy in listOf(
                                    CacheStrategy.CACHE_THEN_NETWORK,
                                    CacheStrategy.ONLY_CACHE
                                )
                            ) {
                                cacheManager?.saveCache(key, it, cacheDuration)
                            }
                        }

                        ApiResult.Success(it)
                    } ?: (
                        // Successful response without data
                        @Suppress("UNCHECKED_CAST")
                        ApiResult.Success(null as T)
                    )
                } else {
                    // A non-success response is recorded as an ApiException and retried like a
                    // thrown exception.
                    lastError = ApiException(result)
                }
            } catch (e: Exception) {
                lastError = e
            }

            // The first success ends the flow, so no Error is emitted after it.
            success?.let {
                emit(it)
                return@flow
            }

            if (index < retryCount) {
                delay(retryDelay)
            }
        }

        // Only the last failure is reported. HTTP errors keep their status code as the code
        // string, timeouts, unknown hosts and other IO errors become timeout or network errors,
        // and anything else becomes an unknown error.
        lastError?.let {
            val apiException = when (it) {
                is ApiException -> it
                is HttpException -> ApiException(
                    it.code().toString(),
                    it.message ?: ""
                )

                is SocketTimeoutException -> ApiException.timeoutError()
                is UnknownHostException -> ApiException.networkError("Network error")
                is IOException -> ApiException.networkError(it.message ?: "IO error")
                else -> ApiException.unknownError(it.message ?: "Unknown error")
            }
            emit(ApiResult.Error(apiException))
        }
    }

    fun clearCookiesForHost(host: String): Boolean {
        // This returns false when no cookie manager was configured or initialize has not run.
        return cookieManager?.clearCookiesForHost(host) ?: false
    }

    fun clearAllCookies() {
        cookieManager?.clearAllCookies()
    }

    fun getAllCookies(): Map<String, List<Cookie>> {
        return cookieManager?.getAllCookies() ?: emptyMap()
    }

    /**
     * This reads the cache directly, ignoring any strategy and expiry handling in safeApiCall.
     */
    fun <T> getCache(cacheKey: String, typeToken: TypeToken<T>): T? {
        return cacheManager?.getCache(cacheKey, typeToken)
    }

    fun isCacheValid(cacheKey: String): Boolean {
        return cacheManager?.isCacheValid(cacheKey) ?: false
    }

    fun removeCache(cacheKey: String): Boolean {
        return cacheManager?.removeCache(cacheKey) ?: false
    }

    fun clearAllCache(): Boolean {
        return cacheManager?.clearAllCache() ?: false
    }
}
