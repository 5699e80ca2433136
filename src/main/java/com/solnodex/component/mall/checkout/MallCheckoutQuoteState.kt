/*
 * Models the checkout quote as one of five states. Loading, Ready and Failure each carry a
 * generation number, while MissingAddress and Unavailable carry no data.
 */
package com.solnodex.component.mall.checkout

import java.math.BigDecimal

sealed interface MallCheckoutQuoteState {
    data class Loading(
        val generation: Long,
    ) : MallCheckoutQuoteState

    /**
     * Holds the quoted amount twice, as a decimal in yuan and as a whole count of cents.
     */
    data class Ready(
        val amountYuan: BigDecimal,
        val amountCent: Long,
        val generation: Long,
        val remotelyEstimated: Boolean,
    ) : MallCheckoutQuoteState

    data class Failure(
        val generation: Long,
        val message: String,
    ) : MallCheckoutQuoteState

    data object MissingAddress : MallCheckoutQuoteState
    data object Unavailable : MallCheckoutQuoteState
}
