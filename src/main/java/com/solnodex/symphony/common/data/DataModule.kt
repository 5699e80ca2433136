/*
 * Hilt module installed in the application-wide component that supplies networking and system
 * objects for injection. The OkHttpClient and every HTTP API interface come from one injected
 * DynaNetworkClient. PackageManager, WifiManager and ConnectivityManager come from the application
 * context. Every provider is marked Singleton, so each type is built once per component and shared
 * by all injection sites.
 */
package com.solnodex.symphony.common.data

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import androidx.core.content.getSystemService

import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
abstract class DataModule {

    /**
     * The Provides functions live in the companion object so Dagger can call them without creating
     * an instance of the abstract module.
     */
    companion object {
        @Provides
        @Singleton
        fun provideOkHttpClient(networkClient: DynaNetworkClient): OkHttpClient {
            return networkClient.getOkHttpClient()
        }

        @Singleton
        @Provides
        fun gsonProvider(): Gson {
            // A Gson with default settings; no type adapters or naming policy are registered.
            return GsonBuilder().create()
        }

        @Provides
        @Singleton
        fun provideDynaApi(networkClient: DynaNetworkClient): DynaFoundationApi {
            // Each API provider asks the same network client instance to create its interface.
            return networkClient.createApi(DynaFoundationApi::class.java)
        }

        @Provides
        @Singleton
        fun provideDynaLegoApi(networkClient: DynaNetworkClient): LegoApiService {
            return networkClient.createApi(LegoApiService::class.java)
        }

        @Provides
        @Singleton
        fun provideMelodexApi(networkClient: DynaNetworkClient): MelodexApi {
            return networkClient.createApi(MelodexApi::class.java)
        }

        @Provides
        @Singleton
        fun packageManager(@ApplicationContext appContext: Context): PackageManager {
            return appContext.packageManager
        }

        @Provides
        @Singleton
        fun provideDynaUserApi(networkClient: DynaNetworkClient): DynaUserApi {
            return networkClient.createApi(DynaUserApi::class.java)
        }

        @Provides
        @Singleton
        fun provideCommunityApi(networkClient: DynaNetworkClient): DynaCommunityApi {
            return networkClient.createApi(DynaCommunityApi::class.java)
        }

        @Provides
        @Singleton
        fun provideSearchRecommendApi(networkClient: DynaNetworkClient): SearchRecommendApi {
            return networkClient.createApi(SearchRecommendApi::class.java)
        }

        @Provides
        @Singleton
        fun provideSaleApi(networkClient: DynaNetworkClient): GoodsSaleApi {
            return networkClient.createApi(GoodsSaleApi::class.java)
        }

        @Provides
        @Singleton
        fun wifiManager(@ApplicationContext appContext: Context): WifiManager? {
            // Typed as nullable because getSystemService returns null when the service is not
            // available, so injection sites must handle null.
            return appContext.getSystemService<WifiManager>()
        }

        @Provides
        @Singleton
        fun connectivityManager(@ApplicationContext appContext: Context): ConnectivityManager {
            // Unlike the WifiManager provider, a missing ConnectivityManager throws
            // NullPointerException here, the first time this type is requested.
            return appContext.getSystemService<ConnectivityManager>()!!
        }
    }
}
