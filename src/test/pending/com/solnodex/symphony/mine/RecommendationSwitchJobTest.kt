package com.solnodex.symphony.mine

import android.view.MotionEvent
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.symphony.helper.UserSettingHelper
import com.solnodex.symphony.mine.setting.MineSettingActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

// Waits here (not built): it passes alone and within the whole default-test JVM, but with it in that JVM (as this
// class, or as a case of MineContentJobsTest) NoteDetailsJobsTest, NotePublishJobTest and/or TopicJobsTest timed out
// in 7 of 9 runs (their pages sent no request), against 0 of 2 runs without it. A run of this class that only opened
// and closed the settings page (no tap, no request) broke them as well, so the note tests seem to depend on what the
// JVM's earlier tests leave; the cause was not found.

/** Job 49 (settings switches) through MainApp against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RecommendationSwitchJobTest {

    @Before
    fun backend() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /**
     * Job 49: a tap on the recommendation switch of the settings posts the switch's new state, and the switch shows
     * what the server took. The switch starts from the app-wide setting, which earlier tests of this JVM may have left
     * either way: the app fetches it only when the signed-in uid changes, and earlier tests leave uid 7001 in the
     * app-wide profile (the stand-in answers a guest's account info with user 7001).
     */
    @Test
    fun recommendationSwitchTapIsSavedOnTheServer() {
        val page = Robolectric.buildActivity(MineSettingActivity::class.java).setup()
        val switch = page.get().binding.switchButton
        Thread.sleep(500)
        awaitMain { switch.isChecked == UserSettingHelper.personalRecommendStateFlow.value }
        val on = !switch.isChecked

        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        awaitMain { UserSettingHelper.personalRecommendStateFlow.value == on && switch.isChecked == on }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-passport/user/account/play-setting?openRec=${if (on) 1 else 0}") })
        page.pause().stop().destroy()
    }
}
