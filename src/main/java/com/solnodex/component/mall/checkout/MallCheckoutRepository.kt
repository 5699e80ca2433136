/*
 * Declares the suspend calls checkout uses to load payment channels, confirm and create orders,
 * and estimate freight.
 */
package com.solnodex.component.mall.checkout

interface MallCheckoutRepository {
    /**
     * Implementations that do not override this report no payment channels.
     */
    suspend fun loadPaymentChannels(): List<MallCheckoutPaymentChannel> = emptyList()

    suspend fun confirmOrder(command: MallCheckoutConfirmCommand): MallCheckoutConfirmation

    suspend fun createOrder(command: MallOrderCreateCommand): MallCheckoutOrderContext

    suspend fun estimateFreight(command: MallFreightEstimateCommand): MallFreightEstimate
}
