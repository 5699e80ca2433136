/*
 * Wraps the Activity that Android payment SDK calls run against.
 */
package com.solnodex.component.mall.payment

import android.app.Activity

data class AndroidPaymentPlatformContext(
    val activity: Activity
) : PlatformContext
