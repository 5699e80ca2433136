package com.solnodex.component.mall.payment

import android.app.Activity
import unnamed.PaymentPlatformContext

/**
 * accepts rejects requests whose activity is finishing or destroyed.
 */
data class AndroidPaymentPlatformContext(
    val activity: Activity
) : PaymentPlatformContext
