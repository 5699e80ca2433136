// Stand-in for the Aliyun one-click number auth SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (not
// served): there is no carrier network here, so the environment check says one-click login is unavailable
// (the app then signs in by SMS) and a token request fails through the listener.
package com.mobile.auth.gatewayauth

import android.content.Context
import android.os.Handler
import android.os.Looper

class PhoneNumberAuthHelper private constructor(private var listener: TokenResultListener?) {

    fun interface AuthUIControlClickListener {
        fun onClick(code: String, context: Context, jsonString: String)
    }

    class PnsReporter {
        @Suppress("UNUSED_PARAMETER")
        fun setLoggerEnable(enable: Boolean) {}
    }

    val reporter: PnsReporter = PnsReporter()

    /** No SIM card and carrier here. */
    val currentCarrierName: String get() = ""

    fun setAuthListener(listener: TokenResultListener?) {
        this.listener = listener
    }

    @Suppress("UNUSED_PARAMETER")
    fun setAuthSDKInfo(secret: String?) {}

    /** One-click login is unavailable: no carrier network. */
    fun checkEnvAvailable(): Boolean = false

    @Suppress("UNUSED_PARAMETER")
    fun getLoginToken(context: Context, timeout: Int) {
        val l = listener ?: return
        Handler(Looper.getMainLooper()).post {
            l.onTokenFailed("{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}")
        }
    }

    fun quitLoginPage() {}
    fun hideLoginLoading() {}
    @Suppress("UNUSED_PARAMETER")
    fun setProtocolChecked(checked: Boolean) {}
    fun removeAuthRegisterViewConfig() {}
    @Suppress("UNUSED_PARAMETER")
    fun setAuthPageUseDayLight(useDayLight: Boolean) {}
    @Suppress("UNUSED_PARAMETER")
    fun expandAuthPageCheckedScope(expand: Boolean) {}
    @Suppress("UNUSED_PARAMETER")
    fun setUIClickListener(listener: AuthUIControlClickListener?) {}
    @Suppress("UNUSED_PARAMETER")
    fun addAuthRegistViewConfig(key: String, config: AuthRegisterViewConfig) {}
    @Suppress("UNUSED_PARAMETER")
    fun setAuthUIConfig(config: AuthUIConfig) {}

    companion object {
        private var instance: PhoneNumberAuthHelper? = null

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context, listener: TokenResultListener?): PhoneNumberAuthHelper =
            (instance ?: PhoneNumberAuthHelper(listener).also { instance = it }).also { it.listener = listener }
    }
}
