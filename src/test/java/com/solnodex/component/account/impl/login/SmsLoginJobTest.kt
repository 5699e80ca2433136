package com.solnodex.component.account.impl.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.solnodex.common.ui.R as UiR
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.component.account.impl.login.verify.LoginVerifyActivity
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.symphony.common.manager.UserController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns

/** The sign-in starts at the login gate: a guest is sent to SMS login (one-click sign-in is unavailable here), through the app's own start (MainApp). */
@RunWith(RobolectricTestRunner::class)
class SmsLoginJobTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    /** Later tests in this JVM start as a guest again (the app's own logout), once its guest session is in. */
    @After
    fun backToGuest() {
        if (UserController.isLoginUser()) UserController.logout()
        awaitMain { UserController.getSessionSnapshot().let { it.userType == UserController.UserType_Visitor && it.authCookie == "guest-cookie" } }
    }

    @Test
    fun guestSignsInWithTheSmsCode() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        letTheGuestLoginFinish()
        assertTrue(AccountLoginGate.isLoginRequired(page))
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        val gate = shadowOf(page).nextStartedActivity
        assertEquals(LoginSendSmsCodeActivity::class.java.name, gate.component?.className)
        val verify = verifyPage(gate)
        verify.binding.verifyCode.setText("246810")
        awaitMain { UserController.isLoginUser() && verify.isFinishing }
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-passport/user/login/sms-code?phone=13800000001&code=246810&nonce=sms-nonce-5")
        })
    }

    /** A code the server refuses (its data file answers no account) keeps the guest out and tells the user so. */
    @Test
    fun aRefusedCodeSaysSo() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        letTheGuestLoginFinish()
        assertTrue(AccountLoginGate.isLoginRequired(page))
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        val verify = verifyPage(shadowOf(page).nextStartedActivity)
        verify.binding.verifyCode.setText("135790")
        awaitMain { verify.binding.errorTip.isShown }
        assertEquals("验证码错误，请重新输入", verify.binding.errorTip.text.toString())
        assertTrue(!UserController.isLoginUser() && !verify.isFinishing)
    }

    /**
     * The SMS page turned (built again on the same view model) after its code went out, and again after a second tap
     * within the wait, neither says so again nor opens the verify page once more.
     */
    @Test
    fun aTurnedSmsPageOpensNoSecondVerifyPage() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        letTheGuestLoginFinish()
        assertTrue(AccountLoginGate.isLoginRequired(page))
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        val send = Robolectric.buildActivity(LoginSendSmsCodeActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        send.get().binding.checkbox.isChecked = true
        send.get().binding.phone.setText("13800000001")
        val button = { send.get().binding.sendSmsButton.findViewById<View>(UiR.id.enabledButtonContainer) }
        repeat(2) {
            click(button())
            awaitMain { shadowOf(send.get()).peekNextStartedActivity() != null }
            assertEquals(LoginVerifyActivity::class.java.name, shadowOf(send.get()).nextStartedActivity.component?.className)
            send.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(send.get()).nextStartedActivity)
        }
    }

    /** The verify page that the SMS page [gate] opens once it has sent a code to 13800000001. */
    private fun verifyPage(gate: Intent): LoginVerifyActivity {
        val send = Robolectric.buildActivity(LoginSendSmsCodeActivity::class.java, gate).setup().get()
        send.binding.checkbox.isChecked = true
        send.binding.phone.setText("13800000001")
        click(send.binding.sendSmsButton.findViewById(UiR.id.enabledButtonContainer))

        awaitMain { shadowOf(send).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(LoginVerifyActivity::class.java, shadowOf(send).nextStartedActivity).setup().get()
    }
}
