/*
 * Signals a failed remote checkout call, carrying its error code, an optional latest confirmation
 * and an optional user-facing message.
 */
package com.solnodex.component.mall.checkout

class MallCheckoutRemoteException(
    val code: String,
    message: String,
    val latestConfirmation: MallCheckoutConfirmation? = null,
    val userFacingMessage: String? = null,
) : RuntimeException(message) {
    /**
     * Computed once from code when the exception is built.
     */
    val orderError: MallCheckoutOrderError? = MallCheckoutOrderError.fromCode(code)
}
