package com.solnodex.component.account.impl.profile

import com.solnodex.component.account.touchAtCentre
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnodex.common.ui.R as UiR
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.impl.profile.intro.IntroEditActivity
import com.solnodex.component.account.impl.profile.manager.AccountManagerActivity
import com.solnodex.component.account.impl.profile.signout.AccountSignOutActivity
import com.solnodex.component.account.signIn
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.manager.UserController
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.HostStandIns

/** Own-profile jobs of a signed-in user against the backend stand-in: edit the nickname and intro, delete the account, log out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xxhdpi") // controls lie below a smaller screen's fold
class AccountProfileJobsTest {

    @Before
    fun signIn() {
        dropStaleGuestLogin()
        startAppRoutes()
        signIn(7001) // the server answers account info for the session's own user
        val user = runBlocking { DynaNetworkClient.createApi(DynaUserApi::class.java).getUserInfo() }.data
        UserController.onLoginSuccess(user, isLogin = true)
    }

    /** Later tests in this JVM start as a guest again (the app's own logout). */
    @After
    fun backToGuest() {
        if (UserController.isLoginUser()) UserController.logout()
        awaitMain { isGuest() }
    }

    /** The profile page shows the server's nickname and intro; a new nickname and a new intro are saved on the server and shown. */
    @Test
    fun nicknameAndIntroEditsAreSavedAndShown() {
        val page = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        awaitMain { page.binding.userName.desc.text.toString() == "Vinyl Fan" }
        assertEquals("Jazz on vinyl", page.binding.userIntroduction.desc.text.toString())

        touchAtCentre(page.binding.userName.root)
        val dialog = page.supportFragmentManager.findFragmentByTag("changeUserName") as DialogFragment
        val root = dialog.requireDialog().window!!.decorView
        root.findViewById<EditText>(UiR.id.editText).setText("  Crate Digger ")
        touchAtCentre(root.findViewById(UiR.id.confirm))
        awaitMain { page.binding.userName.desc.text.toString() == "Crate Digger" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-passport/user/account/info/update?nickname=Crate%20Digger") })

        touchAtCentre(page.binding.userIntroductionContainer)
        val introIntent = shadowOf(page).nextStartedActivityForResult
        val intro = Robolectric.buildActivity(IntroEditActivity::class.java, introIntent.intent).setup().get()
        intro.binding.introContent.setText("Blue Note first pressings")
        touchAtCentre(textView(intro.binding.titleBar, "完成"))
        awaitMain { intro.isFinishing }
        shadowOf(page).receiveResult(introIntent.intent, Activity.RESULT_OK, shadowOf(intro).resultIntent)
        awaitMain { page.binding.userIntroduction.desc.text.toString() == "Blue Note first pressings" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-passport/user/account/info/update?userIntro=Blue%20Note") })
    }

    /** Deleting the account needs the agreement ticked and a confirmation; the server cancels it and the app goes on as a guest. */
    @Test
    fun deletedAccountGoesOnAsGuest() {
        val page = Robolectric.buildActivity(AccountSignOutActivity::class.java).setup().get()
        assertTrue(!page.binding.signOutButton.isEnabled)
        page.binding.viewRadioButton.isChecked = true
        touchAtCentre(page.binding.signOutButton)
        confirm(page, "confirmSignOut")

        awaitMain { isGuest() }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-passport/user/account/cancel?cancelDesc=") })
    }

    /** Logging out from the profile page logs out on the server and starts a new guest session. */
    @Test
    fun logoutStartsAGuestSession() {
        val page = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        touchAtCentre(page.binding.accountManagerItems)
        confirm(page, "confirmLogout")

        awaitMain { isGuest() }
        val requests = HostStandIns.backendRequests()
        assertTrue(requests.indexOfFirst { it.startsWith("GET /dyna-passport/user/logout") } <
            requests.indexOfLast { it.contains("/dyna-passport/user/guest/visit") })
    }

    private fun isGuest() = UserController.getSessionSnapshot().let { it.userType == UserController.UserType_Visitor && it.authCookie == "guest-cookie" }

    /** Clicks "OK" of the confirm dialog [tag] on [page]. */
    private fun confirm(page: FragmentActivity, tag: String) {
        val dialog = page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        touchAtCentre(dialog.requireDialog().window!!.decorView.findViewById(UiR.id.confirm))
    }

    private fun textView(root: View, text: String): View = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOf { runCatching { textView(root.getChildAt(it), text) }.getOrNull() }
        else -> error("no $text")
    }.let { var v: View = it; while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View; v }
}
