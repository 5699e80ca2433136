// Stand-in for the Alipay SDK's com.alipay.sdk.app.EnvUtils: which Alipay environment payments go to.
package com.alipay.sdk.app

object EnvUtils {
    enum class EnvEnum { ONLINE, SANDBOX }

    @Volatile
    private var env: EnvEnum = EnvEnum.ONLINE

    @JvmStatic
    fun setEnv(env: EnvEnum) {
        this.env = env
    }

    @JvmStatic
    fun isSandBox(): Boolean = env == EnvEnum.SANDBOX
}
