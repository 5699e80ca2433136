// Stand-in for the Aliyun one-click number auth SDK's authorisation page, com.mobile.auth.gatewayauth.LoginAuthActivity.
// The stand-in SDK never opens it (one-click login is unavailable here).
package com.mobile.auth.gatewayauth

import android.app.Activity

open class LoginAuthActivity : Activity()
