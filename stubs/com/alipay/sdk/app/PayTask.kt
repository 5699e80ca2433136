// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served). Billing answers unpaid: every payment is
// reported as cancelled by the user (resultStatus 6001). Only a test may make it answer paid, through
// [testAnswer] (e.g. PayTask.testAnswer = mapOf("resultStatus" to "9000")); reset it to null afterwards.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    @Suppress("UNUSED_PARAMETER")
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        testAnswer ?: mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户取消")

    companion object {
        /** Test hook: the answer payV2 gives instead of "cancelled"; null outside tests. */
        @JvmStatic
        @Volatile
        var testAnswer: Map<String, String>? = null
    }
}
