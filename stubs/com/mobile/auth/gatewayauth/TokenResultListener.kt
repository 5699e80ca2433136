// Stand-in for the Aliyun one-click number auth SDK (com.mobile.auth.gatewayauth, not served): token callbacks.
package com.mobile.auth.gatewayauth

interface TokenResultListener {
    fun onTokenSuccess(result: String)
    fun onTokenFailed(result: String)
}
