package com.solnodex.symphony.knowledge

import android.app.Application
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import okhttp3.OkHttpClient

/**
 * Test application for code that looks the APIs up through Hilt's EntryPointAccessors (paging
 * sources): its component is the API entry point over DynaNetworkClient, which the test points at
 * the backend stand-in.
 */
class ApiEntryPointApp : Application(), GeneratedComponentManager<Any> {
    private val component = object : DynaApiEntrypoint, GeneratedComponent {
        override val userApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.DynaUserApi::class.java)
        override val melodexApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.MelodexApi::class.java)
        override val legoApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.LegoApiService::class.java)
        override val dynaApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.DynaFoundationApi::class.java)
        override val communityApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.DynaCommunityApi::class.java)
        override val searchRecommendApi get() = DynaNetworkClient.createApi(com.solnodex.symphony.common.data.solnodex.SearchRecommendApi::class.java)
        override val okhttpClient get() = OkHttpClient()
    }

    override fun generatedComponent(): Any = component
}
