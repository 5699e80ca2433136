// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq: a request to or from WeChat.
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    @JvmField var transaction: String? = null
    abstract val type: Int
}
