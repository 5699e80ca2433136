/*
 * Bridges the shared payment SDK contract to the Alipay Android SDK. accepts screens a request by
 * payment method, parameter type, platform context and activity state. launch relies on a prior
 * true from accepts because it casts without checks. launch sets the SDK environment, holds an H5
 * fallback lease around the synchronous pay call, then maps the returned resultStatus to a
 * PaymentSdkResult. The constructor defaults wire in the real SDK, and each one can be swapped for
 * another implementation.
 */
package com.solnodex.component.mall.payment

import android.app.Activity
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask

internal val alipayPaymentMethod = PaymentMethod("ALIPAY")

internal fun alipayEnvironment(isSandbox: Boolean): EnvUtils.EnvEnum {
    return if (isSandbox) EnvUtils.EnvEnum.SANDBOX else EnvUtils.EnvEnum.ONLINE
}

internal class AlipaySdkAdapter(
    private val payInvoker: AlipayPayInvoker = AlipayPayInvoker(::payOrder),
    private val configureEnvironment: (EnvUtils.EnvEnum) -> Unit = EnvUtils::setEnv,
    private val h5FallbackController: AlipayH5FallbackController =
        AndroidAlipayH5FallbackController
) : PaymentSdkAdapter {
    override val paymentMethod: PaymentMethod = alipayPaymentMethod

    /**
     * An empty order string, or an activity that is finishing or destroyed, makes this false even
     * when every type matches.
     */
    override fun accepts(request: PaymentSdkRequest): Boolean {
        if (request.paymentMethod != paymentMethod) return false
        val parameters = request.parameters as? AlipayAndroidParameters ?: return false
        val context = request.platformContext as? AndroidPaymentPlatformContext ?: return false
        return parameters.orderString.isNotEmpty() &&
            !context.activity.isFinishing &&
            !context.activity.isDestroyed
    }

    override fun launch(request: PaymentSdkRequest, completion: (PaymentSdkResult) -> Unit) {
        // These casts are unchecked: a request that accepts would reject fails here with a
        // ClassCastException.
        val parameters = request.parameters as AlipayAndroidParameters
        val context = request.platformContext as AndroidPaymentPlatformContext

        // The environment is set globally before the lease and the pay call, so the fallback check
        // and the payment both follow the same sandbox or online choice.
        configureEnvironment(alipayEnvironment(parameters.isSandbox))
        val fallbackLease = h5FallbackController.acquire(context.activity, parameters.isSandbox)
        // finally releases the lease even when pay throws; the exception then propagates and
        // completion is never called.
        val result = try {
            payInvoker.pay(context.activity, parameters.orderString, parameters.showPayLoading)
        } finally {
            fallbackLease.release()
        }
        // completion runs on the calling thread once pay returns; a missing resultStatus key gives
        // null, which falls to the UNKNOWN branch.
        completion(normalize(result[RESULT_STATUS_KEY]))
    }

    /**
     * Example: "6002" gives CHANNEL_ERROR with PROVIDER_NETWORK_ERROR and providerCode "6002".
     * "8000" and "6004" both give UNKNOWN but keep their code. An unlisted code such as "7000"
     * gives UNKNOWN with no provider code.
     */
    private fun normalize(statusCode: String?): PaymentSdkResult {
        return when (statusCode) {
            STATUS_COMPLETED ->
                result(PaymentSdkOutcome.COMPLETED, statusCode)
            STATUS_CANCELLED ->
                result(PaymentSdkOutcome.CANCELLED, statusCode)
            STATUS_PROCESSING, STATUS_UNKNOWN ->
                result(PaymentSdkOutcome.UNKNOWN, statusCode)
            STATUS_REJECTED, STATUS_DUPLICATE_REQUEST ->
                result(
                    PaymentSdkOutcome.CHANNEL_ERROR,
                    statusCode,
                    PaymentSdkErrorCode.PROVIDER_REJECTED
                )
            STATUS_NETWORK_ERROR ->
                result(
                    PaymentSdkOutcome.CHANNEL_ERROR,
                    statusCode,
                    PaymentSdkErrorCode.PROVIDER_NETWORK_ERROR
                )
            else -> result(PaymentSdkOutcome.UNKNOWN)
        }
    }

    /**
     * Every result is tagged with this adapter's paymentMethod; the provider and error codes
     * default to null.
     */
    private fun result(
        outcome: PaymentSdkOutcome,
        providerCode: String? = null,
        errorCode: PaymentSdkErrorCode? = null
    ): PaymentSdkResult {
        return PaymentSdkResult(paymentMethod, outcome, errorCode, providerCode)
    }

    private companion object {
        const val RESULT_STATUS_KEY: String = "resultStatus"

        const val STATUS_COMPLETED: String = "9000"
        const val STATUS_PROCESSING: String = "8000"
        const val STATUS_REJECTED: String = "4000"
        const val STATUS_CANCELLED: String = "6001"
        const val STATUS_NETWORK_ERROR: String = "6002"
        const val STATUS_UNKNOWN: String = "6004"
        const val STATUS_DUPLICATE_REQUEST: String = "5000"

        private fun payOrder(
            activity: Activity,
            orderString: String,
            showPayLoading: Boolean
        ): Map<String, String> {
            val payTask = PayTask(activity)
            return payTask.payV2(orderString, showPayLoading)
        }
    }
}
