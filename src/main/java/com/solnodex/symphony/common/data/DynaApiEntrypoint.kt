package com.solnodex.symphony.common.data

import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import okhttp3.OkHttpClient

/**
 * Hilt EntryPoint 接口，用于访问网络 API
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DynaApiEntrypoint {
    /**
     * Lets code that Hilt cannot inject fetch the same singletons DataModule provides, through the
     * application's SingletonComponent. okhttpClient is the client from
     * provideOkHttpClient.
     */
    val userApi: DynaUserApi

    val melodexApi: MelodexApi

    val legoApi: LegoApiService

    val dynaApi: DynaFoundationApi

    val communityApi: DynaCommunityApi

    val searchRecommendApi: SearchRecommendApi

    val okhttpClient: OkHttpClient
}
