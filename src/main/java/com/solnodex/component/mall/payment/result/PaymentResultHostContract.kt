/*
 * Constant string keys and values exchanged with the host; KEY_ORDER_NO and KEY_PRODUCT_ID equal
 * the field names used for route injection.
 */
package com.solnodex.component.mall.payment.result

object PaymentResultHostContract {
    const val ACTION_EXIT_NO_RESULT = "exitNoResult"
    const val ACTION_RETURN_PRODUCT = "returnProduct"

    const val KEY_ACTION = "paymentResultAction"
    const val KEY_ORDER_NO = "orderNo"
    const val KEY_PRODUCT_ID = "productId"
}
