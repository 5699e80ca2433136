/*
 * Immutable state for the SMS login screen; each field defaults to null, meaning unset.
 */
package com.solnodex.component.account.impl.login.sendsms

data class LoginSendSmsStatus(
    val errorMsg: String? = null,
    val showPrivacyConfirmDialog: Boolean? = null,
    val smsSendAble: Boolean? = null,
    val openVerifyActivity: Boolean? = null,
)
