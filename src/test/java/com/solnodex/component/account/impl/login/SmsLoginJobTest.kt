package com.solnodex.component.account.impl.login

import android.app.Activity
import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.component.account.startAccountHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Jobs 5-6 start at the login gate: a guest is sent to SMS login (one-click sign-in is unavailable here). */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class SmsLoginJobTest {

    @Test
    fun guestIsSentThroughTheGateToSmsLogin() {
        startAccountHosts()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(AccountLoginGate.isLoginRequired(page))
        ShadowLooper.idleMainLooper()
        val gate = shadowOf(page).nextStartedActivity
        assertEquals(LoginSendSmsCodeActivity::class.java.name, gate.component?.className)
        Robolectric.buildActivity(LoginSendSmsCodeActivity::class.java, gate).setup()
    }
}
