package com.fenvevia.solnodex_app.http

import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

/**
 * Access to the app's LegoApiService for the player code, which Hilt does not inject: the same
 * singleton DataModule provides, read through DynaApiEntrypoint on first use.
 */
object ApiClient {

    val legoApiService: LegoApiService by lazy {
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi
    }

    @JvmStatic
    @JvmName("legoApi")
    fun getLegoApiService(): LegoApiService = legoApiService
}
