/*
 * Screen state where a null field means that signal is not raised.
 */
package com.solnodex.symphony.login.sendsms

data class LoginSendSmsStatus(
    val errorMsg: String? = null,
    val showPrivacyConfirmDialog: Boolean? = null,
    val smsSendAble: Boolean? = null,
    val openVerifyActivity: Boolean? = null
)
