/*
 * Seam that runs one Alipay payment and returns its raw result map.
 */
package com.solnodex.component.mall.payment

import android.app.Activity

internal fun interface AlipayPayInvoker {
    fun pay(
        activity: Activity,
        orderString: String,
        showPayLoading: Boolean
    ): Map<String, String>
}
