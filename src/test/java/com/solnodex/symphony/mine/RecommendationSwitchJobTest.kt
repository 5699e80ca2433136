package com.solnodex.symphony.mine

import android.view.MotionEvent
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startSignedIn
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.helper.UserSettingHelper
import com.solnodex.symphony.mine.setting.MineSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** Settings switches through MainApp against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RecommendationSwitchJobTest {

    @Before
    fun signIn() = startSignedIn()

    @After
    fun backToGuest() = signOut()

    /**
     * A tap on the recommendation switch of the settings posts the switch's new state, and the switch shows
     * what the server took. The switch starts from the app-wide setting (the app fetches it when the signed-in uid changes).
     * A tap on the hide-following switch is kept too: the page opened again fetches it and shows it.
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

        // The hide-following switch: the server keeps the tap, so the page opened again shows it once its fetch is back.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { page.get().binding.hideFollowListButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        awaitMain { FollowStatusManager.hideFollowListStatus.value }
        page.pause().stop().destroy()
        fun fetches() = HostStandIns.backendRequests().count { it.startsWith("GET /dyna-sphere/creator/privacy-setting") }
        val before = fetches()
        val again = Robolectric.buildActivity(MineSettingActivity::class.java).setup()
        awaitMain { fetches() > before }
        Thread.sleep(500)
        awaitMain { true }
        assertTrue(again.get().binding.hideFollowListButton.isChecked)
        again.pause().stop().destroy()
    }

    /** A touch on the recommendation switch that the page's scroll takes over (it is cancelled) changes nothing. */
    @Test
    fun cancelledTouchOnTheSwitchChangesNothing() {
        val page = Robolectric.buildActivity(MineSettingActivity::class.java).setup()
        val switch = page.get().binding.switchButton
        Thread.sleep(500)
        awaitMain { switch.isChecked == UserSettingHelper.personalRecommendStateFlow.value }
        val was = switch.isChecked
        fun posts() = HostStandIns.backendRequests().count { it.startsWith("POST /dyna-passport/user/account/play-setting") }
        val before = posts()

        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL).forEach { switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        Thread.sleep(500)
        awaitMain { true }
        assertEquals(before, posts())
        assertEquals(was, switch.isChecked)
        page.pause().stop().destroy()
    }
}
