package com.solnodex.component.mall.payment

/**
 * One payment channel's SDK, picked by paymentMethod. launch runs only for a request that
 * accepts answered true for. An adapter whose SDK reports back through the host (an activity
 * result or intent) also answers canHandle/handle for those events; the others keep the defaults.
 */
interface PaymentSdkAdapter {
    val paymentMethod: PaymentMethod

    fun accepts(request: PaymentSdkRequest): Boolean

    fun launch(request: PaymentSdkRequest, completion: (PaymentSdkResult) -> Unit)

    fun canHandle(event: PaymentEvent): Boolean = false

    fun handle(event: PaymentEvent, completion: (PaymentSdkResult) -> Unit): Boolean = false
}
