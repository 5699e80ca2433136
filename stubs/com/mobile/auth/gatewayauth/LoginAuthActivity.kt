// Stand-in for the Aliyun one-click number auth SDK's authorisation page, com.mobile.auth.gatewayauth.LoginAuthActivity.
// The stand-in SDK never opens it (one-click login is unavailable here).
package com.mobile.auth.gatewayauth

import androidx.fragment.app.FragmentActivity

// A FragmentActivity: the app shows its privacy confirm dialog on this page's supportFragmentManager.
open class LoginAuthActivity : FragmentActivity()
