/*
 * Supplies a lease that configures the H5 pay page for an activity.
 */
package com.solnodex.component.mall.payment

import android.app.Activity

internal interface AlipayH5FallbackController {
    fun acquire(activity: Activity, isSandbox: Boolean): AlipayH5FallbackLease
}
