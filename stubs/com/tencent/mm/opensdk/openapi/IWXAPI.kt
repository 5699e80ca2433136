// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.IWXAPI and WXAPIFactory (not served): WeChat is
// not installed here, so nothing can be sent to it and no WeChat intent ever arrives.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq

interface IWXAPI {
    fun registerApp(appId: String?): Boolean
    fun isWXAppInstalled(): Boolean
    fun sendReq(req: BaseReq): Boolean
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean
}

object WXAPIFactory {
    @JvmStatic
    @JvmOverloads
    @Suppress("UNUSED_PARAMETER")
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean = true): IWXAPI = object : IWXAPI {
        override fun registerApp(appId: String?) = false
        override fun isWXAppInstalled() = false
        override fun sendReq(req: BaseReq) = false
        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?) = false
    }
}
