// Stand-in for the Aliyun one-click number auth SDK's com.mobile.auth.gatewayauth.AuthRegisterViewConfig: a custom
// view for the authorisation page (never shown here).
package com.mobile.auth.gatewayauth

import android.content.Context
import android.view.View

class AuthRegisterViewConfig private constructor(val view: View?, val rootViewId: Int, val customInterface: CustomInterface?) {

    fun interface CustomInterface {
        fun onClick(context: Context)
    }

    class Builder {
        private var view: View? = null
        private var rootViewId = 0
        private var customInterface: CustomInterface? = null

        fun setView(view: View?) = apply { this.view = view }
        fun setRootViewId(id: Int) = apply { rootViewId = id }
        fun setCustomInterface(customInterface: CustomInterface?) = apply { this.customInterface = customInterface }
        fun build() = AuthRegisterViewConfig(view, rootViewId, customInterface)
    }
}
