// Stand-in for the Alipay SDK's H5 pay page, com.alipay.sdk.app.H5PayActivity: the app only enables and disables
// this component; the stand-in PayTask never opens it.
package com.alipay.sdk.app

import android.app.Activity

class H5PayActivity : Activity()
