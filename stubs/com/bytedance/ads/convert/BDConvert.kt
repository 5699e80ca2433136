// Stand-in for Ocean Engine's ad-attribution SDK com.bytedance.ads.convert.BDConvert (not served): accepts init and
// reports nothing anywhere.
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context
import com.bytedance.ads.convert.config.BDConvertConfig

object BDConvert {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, config: BDConvertConfig, activity: Activity?) {}
}
