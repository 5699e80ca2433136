/*
 * Closed set of user and visibility events for the payment-result screen; every case is a data
 * object, so none carries a payload and equality is by case alone.
 */
package com.solnodex.component.mall.payment.result

sealed interface PaymentResultIntent {
    data object ManualRecheck : PaymentResultIntent

    data object ViewOrder : PaymentResultIntent

    data object ReturnProduct : PaymentResultIntent

    data object ContactSupport : PaymentResultIntent

    data object Back : PaymentResultIntent

    data object OpenFaq : PaymentResultIntent

    data object DismissFaq : PaymentResultIntent

    data object Hidden : PaymentResultIntent

    data object Visible : PaymentResultIntent
}
