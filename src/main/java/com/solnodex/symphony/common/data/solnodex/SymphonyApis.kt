/*
 * Builds one Retrofit instance from the injected Gson, OkHttp client and base URL, which callers
 * take through getRetrofit to create their API interfaces.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.Gson

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.Retrofit
import io.reactivex.rxjava3.schedulers.Schedulers

@Singleton
class SymphonyApis @Inject constructor(
    gson: Gson,
    okHttpClient: OkHttpClient,
    @Named("api_host") apiHost: String
) {
    /**
     * Calls made through this Retrofit return RxJava 3 types subscribed on the io scheduler, so
     * network work leaves the calling thread, and bodies are converted with the injected Gson.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .client(okHttpClient)
        .baseUrl(apiHost)
        .build()

    fun getRetrofit(): Retrofit = retrofit
}
