/*
 * Adapter list that the default tool is built from; it holds a single Alipay adapter.
 */
package com.solnodex.component.mall.payment

object ProductionPaymentSdkAdapterRegistry {
    val adapters: List<PaymentSdkAdapter> = listOf(AlipaySdkAdapter())
}
