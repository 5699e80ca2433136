package com.solnodex.component.account.impl.login.sendsms

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules of the SMS sign-in page: which numbers may ask for a code, and the privacy consent before sending. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginSendSmsRulesTest {

    @Test
    fun onlyElevenDigitNumbersStartingWithOneMayAskForACode() {
        val viewModel = LoginSendSmsCodeViewModel()
        viewModel.phone = "13800138000"
        assertEquals(true, viewModel.smsSendAble.value.smsSendAble)
        viewModel.phone = "1380013800"
        assertEquals(false, viewModel.smsSendAble.value.smsSendAble)
        viewModel.phone = "23800138000"
        assertEquals(false, viewModel.smsSendAble.value.smsSendAble)
    }

    @Test
    fun sendingBeforePrivacyConsentAsksForItAndSendsNothing() {
        val viewModel = LoginSendSmsCodeViewModel()
        viewModel.phone = "13800138000"
        viewModel.sendSms()
        assertEquals(true, viewModel.smsSendAble.value.showPrivacyConfirmDialog)
        assertNull(viewModel.smsSendResponseLiveData.value)
        // Showing the dialog clears the request, so it is not shown twice.
        viewModel.onPrivacyConfirmDialogShown()
        assertNull(viewModel.smsSendAble.value.showPrivacyConfirmDialog)
    }
}
