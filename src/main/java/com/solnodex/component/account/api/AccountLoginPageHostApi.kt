/*
 * Host-side hooks for the login pages: setup after login, a suspending exit plus a Flow that
 * signals exits, analytics tracking calls, and privacy and protocol link text.
 */
package com.solnodex.component.account.api

import android.app.Activity
import android.text.SpannedString
import kotlinx.coroutines.flow.Flow

interface AccountLoginPageHostApi {
    fun initAfterLogin()
    suspend fun exitLoginPages()
    val exitLoginPagesFlow: Flow<Unit>
    fun trackSendSmsClicked()
    fun trackResendSmsClicked()
    fun trackLoginSuccess()
    fun trackLoginFailure()
    fun getPrivacySpan(activity: Activity, useGray: Boolean = false): SpannedString
    fun getUserProtocolSpan(activity: Activity, useGray: Boolean = false): SpannedString
}
