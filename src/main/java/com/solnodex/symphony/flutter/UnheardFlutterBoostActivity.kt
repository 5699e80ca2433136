/*
 * A FlutterBoost container activity that passes both its base context at attach time and each new
 * configuration through withFixedFontScale before the superclass sees them.
 */
package com.solnodex.symphony.flutter

import android.content.Context
import android.content.res.Configuration
import com.solnodex.common.base.withFixedFontScale
import com.idlefish.flutterboost.containers.FlutterBoostActivity

open class UnheardFlutterBoostActivity : FlutterBoostActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withFixedFontScale())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig.withFixedFontScale())
    }

}
