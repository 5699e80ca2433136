/*
 * Failure reasons that a payment result can carry as its optional errorCode.
 */
package com.solnodex.component.mall.payment

enum class PaymentSdkErrorCode {
    INVALID_PARAMETERS,
    SDK_INVOCATION_FAILED,
    PROVIDER_REJECTED,
    PROVIDER_NETWORK_ERROR,
    UNSUPPORTED_METHOD,
    SESSION_BUSY,
}
