package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.Gson
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One DynaSpeakerApi per speaker IP, each on its own Retrofit with base URL http://<ip>/
 * (or the speaker stand-in's address when the setting symphony.speaker.host is given). A speaker
 * whose IP changed gets a new API on the next get.
 */
@Singleton
class DynaSpeakerApis @Inject constructor(
    private val gson: Gson,
    private val okHttpClient: OkHttpClient
) {
    private val apis = ConcurrentHashMap<String, DynaSpeakerApi>()

    fun get(speaker: Speaker): DynaSpeakerApi = get(speaker.ip)

    fun get(ip: String): DynaSpeakerApi = apis.getOrPut(ip) {
        Retrofit.Builder()
            .baseUrl("http://${System.getProperty("symphony.speaker.host") ?: ip}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(DynaSpeakerApi::class.java)
    }
}
