// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseResp: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase

abstract class BaseResp {
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_COMM = -1
        const val ERR_USER_CANCEL = -2
    }

    @JvmField var errCode: Int = ErrCode.ERR_OK
    @JvmField var errStr: String? = null
}
