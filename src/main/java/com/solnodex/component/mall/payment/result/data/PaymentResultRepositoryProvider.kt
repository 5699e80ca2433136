/*
 * Supplies the query and FAQ repositories. Both are backed by the same remote data source class,
 * which wraps an API created by the network client.
 */
package com.solnodex.component.mall.payment.result.data

import com.solnodex.component.mall.payment.result.PaymentQueryRepository
import com.solnodex.component.mall.payment.result.PaymentResultFaqRepository
import com.solnodex.component.mall.payment.result.data.remote.PaymentResultApi
import com.solnodex.component.mall.payment.result.data.remote.PaymentResultRemoteDataSource
import com.solnodex.lib.network.DynaNetworkClient

object PaymentResultRepositoryProvider {

    /**
     * This is a custom getter, so each read builds a new data source and makes a new createApi
     * call rather than returning a cached instance.
     */
    val queryRepository: PaymentQueryRepository
        get() = PaymentResultRemoteDataSource(
            api = DynaNetworkClient.createApi(PaymentResultApi::class.java),
        )

    val faqRepository: PaymentResultFaqRepository
        get() = PaymentResultRemoteDataSource(
            api = DynaNetworkClient.createApi(PaymentResultApi::class.java),
        )
}
