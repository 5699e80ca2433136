/*
 * Holds the state of the resend-code control: whether it is enabled, the countdown delay and a
 * tip.
 */
package com.solnodex.symphony.login.verify

data class LoginVerifySmsStatus(
    val canResend: Boolean? = null,
    val resendDelay: Int? = null,
    val resendTip: String? = null
)
