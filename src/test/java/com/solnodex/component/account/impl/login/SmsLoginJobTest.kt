package com.solnodex.component.account.impl.login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.impl.R
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.component.account.impl.login.verify.LoginVerifyActivity
import com.solnodex.component.account.startAccountHosts
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.manager.UserController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * Jobs 5-7 through the login gate: a guest is sent to SMS login (one-click sign-in is unavailable here), the phone
 * number and the code sent to it sign the user in (the code checked with the nonce of its send), the gate then lets
 * the user pass, and logout makes them a guest again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class SmsLoginJobTest {

    @Test
    fun guestSignsInWithAnSmsCodeThroughTheGateAndLogsOut() {
        startAccountHosts()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(AccountLoginGate.isLoginRequired(page))
        ShadowLooper.idleMainLooper()
        val gate = shadowOf(page).nextStartedActivity
        assertEquals(LoginSendSmsCodeActivity::class.java.name, gate.component?.className)

        val send = Robolectric.buildActivity(LoginSendSmsCodeActivity::class.java, gate).setup().get()
        send.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        send.findViewById<EditText>(R.id.phone).setText("13800138000")
        send.findViewById<View>(R.id.sendSms).performClick()
        awaitMain { shadowOf(send).peekNextStartedActivity() != null }
        val next = shadowOf(send).nextStartedActivity
        assertEquals(LoginVerifyActivity::class.java.name, next.component?.className)

        val verify = Robolectric.buildActivity(LoginVerifyActivity::class.java, next).setup().get()
        verify.findViewById<EditText>(R.id.verifyCode).setText("123456")
        awaitMain { AccountSessionProvider.isLoginUser }
        val requests = HostStandIns.backendRequests()
        assertTrue(requests.toString(), requests.any { it.startsWith("POST /dyna-passport/user/account/sms/code?phone=13800138000") })
        assertTrue(requests.toString(), requests.any { it.startsWith("POST /dyna-passport/user/login/sms-code?phone=13800138000&code=123456&nonce=login-nonce-1") })
        assertFalse(AccountLoginGate.isLoginRequired(page))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(page).nextStartedActivity)

        UserController.logout()
        awaitMain { !AccountSessionProvider.isLoginUser }
    }
}
