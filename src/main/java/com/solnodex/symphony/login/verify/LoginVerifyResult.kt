/*
 * Holds the outcome of one login attempt for the verification screen: loading, input clearing,
 * success, error text and profile prompt.
 */
package com.solnodex.symphony.login.verify

data class LoginVerifyResult(
    val showLoading: Boolean,
    val clearInput:Boolean? = null,
    val success: Boolean? = null,
    val errorMsg: String? = null,
    val openFillPersonalInfo: Boolean = false
)
