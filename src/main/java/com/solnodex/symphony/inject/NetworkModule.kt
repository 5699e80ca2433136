/*
 * Supplies the app's network stack to Dagger. provideNetworkConfig builds a NetworkConfig from the
 * named API host and the app context. provideNetworkClient then initializes the DynaNetworkClient
 * object with that config and hands the object out. Both providers are singletons, so within a
 * component the config is built once and initialize runs once.
 */
package com.solnodex.symphony.inject

import android.content.Context
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.cache.FileCacheManager
import com.solnodex.lib.network.config.NetworkConfig
import com.solnodex.lib.network.cookie.PersistentCookieJar
import com.solnodex.symphony.common.data.solnodex.interceptor.DuplicateRequestInterceptor
import com.solnodex.symphony.common.data.solnodex.interceptor.GuestLoginInterceptor
import com.solnodex.symphony.common.data.solnodex.interceptor.HttpInterceptors
import com.solnodex.symphony.common.data.solnodex.interceptor.PlatformTokenInterceptor
import com.solnodex.symphony.common.data.solnodex.interceptor.TokenInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Interceptor
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.schedulers.Schedulers

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideNetworkClient(networkConfig: NetworkConfig, appContext: Context): DynaNetworkClient {
        // The object is initialized with the config before it is returned, so anything injecting
        // it receives a configured client.
        DynaNetworkClient.initialize(networkConfig, appContext)
        return DynaNetworkClient
    }

    @Provides
    @Singleton
    fun provideNetworkConfig(@Named("api_host") apiHost: String, appContext: Context): NetworkConfig {
        // The list keeps this insertion order, with the token interceptors first and
        // DuplicateRequestInterceptor last.
        val interceptors = mutableListOf<Interceptor>().apply{
            add(TokenInterceptor())
            add(PlatformTokenInterceptor())
            add(GuestLoginInterceptor())
            add(HttpInterceptors.headerInterceptor())
            add(HttpInterceptors.authCookieInterceptor())
            add(DuplicateRequestInterceptor())
        }

        // Connect, read and write timeouts are all 30 in the unit customConfig uses. Retrofit
        // calls made through the RxJava3 adapter subscribe on the IO scheduler by default.
        return NetworkConfig.customConfig(
            baseUrl = apiHost,
            connectTimeout = 30,
            readTimeout    = 30,
            writeTimeout   = 30,
            interceptors   = interceptors,
            cacheManager   = FileCacheManager(appContext),
            cookieJar      = PersistentCookieJar(appContext),
            callAdapter = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())
        )
    }


}
