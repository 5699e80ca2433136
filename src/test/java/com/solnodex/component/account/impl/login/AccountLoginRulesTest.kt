package com.solnodex.component.account.impl.login

import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.impl.AccountSmsStateStore
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeViewModel
import com.solnodex.component.account.impl.login.verify.LoginVerifyViewModel
import com.solnodex.component.account.startAccountHosts
import com.solnodex.symphony.login.verify.LoginVerifySmsStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The SMS code countdown of the sign-in pages: no new code within sixty seconds of the last send. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class AccountLoginRulesTest {

    @Test
    fun aNewCodeWaitsOutSixtySecondsAfterTheLastSend() {
        startAccountHosts()
        // The last send is set to 20 s ago, leaving 60 − 20 = 40 s to wait.
        AccountSmsStateStore.updateSmsTime(System.currentTimeMillis() - 20_000, "nonce-1")
        // The phone number and privacy consent are set, so sending gets as far as the countdown
        // check.
        val send = LoginSendSmsCodeViewModel().apply {
            phone = "13800138000"
            updatePrivacyCheckState(true)
        }
        send.sendSms()
        assertEquals("发送频繁，请于40s后重试", send.smsSendAble.value.errorMsg)
        // Even when refused, the result still asks for the verify page to open.
        assertEquals(true, send.smsSendAble.value.openVerifyActivity)

        // Created after the store update, this model starts with the same 40 s delay.
        val verify = LoginVerifyViewModel()
        assertEquals(LoginVerifySmsStatus(canResend = false, resendDelay = 40), verify.loginSmsStatus.value)
        // Moving the last send to 60 s ago means the waiting window has passed.
        AccountSmsStateStore.updateSmsTime(System.currentTimeMillis() - 60_000, "nonce-1")
        // Advances the main looper by 400 ms so work the view model posted there runs and updates
        // its status to allow a resend.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(LoginVerifySmsStatus(canResend = true), verify.loginSmsStatus.value)
    }
}
