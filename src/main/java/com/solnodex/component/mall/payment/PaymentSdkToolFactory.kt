/*
 * create returns one shared, lazily built tool, while createDefaultTool builds a fresh one over
 * the production adapters on each call.
 */
package com.solnodex.component.mall.payment

object PaymentSdkToolFactory {
    private val sharedTool: PaymentSdkTool by lazy(::createDefaultTool)

    @JvmStatic
    fun createDefaultTool(): DefaultPaymentSdkTool = DefaultPaymentSdkTool(
        ProductionPaymentSdkAdapterRegistry.adapters,
    )

    fun create(): PaymentSdkTool = sharedTool
}
