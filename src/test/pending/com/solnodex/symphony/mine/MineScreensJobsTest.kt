package com.solnodex.symphony.mine

import android.widget.CompoundButton
import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.startAccountHosts
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.symphony.web.WebViewActivity
import com.solnodex.symphony.mine.help.HelpActivity
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity
import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity
import com.solnodex.symphony.mine.setting.MineSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * Settings, help and about screens, started as the Mine page starts them, against the backend stand-in.
 * Waits in src/test/pending until the screens land with the shell (helper.WebpageHelper, web.WebViewActivity,
 * navigate, player.minibar.MinibarContainer) and notes (follow.FollowStatusManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class MineScreensJobsTest {

    @Before
    fun backend() = startAccountHosts()

    /** Job 49: the recommendation switch posts the new setting and shows it once the server took it. */
    @Test
    fun recommendationSwitchIsSavedOnTheServer() {
        val page = Robolectric.buildActivity(MineSettingActivity::class.java).setup().get()
        val switch = page.findViewById<CompoundButton>(R.id.switchButton)
        val before = switch.isChecked

        page.findViewById<android.view.View>(R.id.switchButtonContainer).performClick()
        awaitMain { switch.isChecked != before }

        val openRec = if (before) 0 else 1
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-passport/user/account/play-setting") && it.contains("openRec=$openRec")
        })
    }

    /** Job 52: the help page opens the audio-config guide and the indicator-light guide. */
    @Test
    fun helpPageOpensTheSpeakerGuides() {
        val page = Robolectric.buildActivity(HelpActivity::class.java).setup().get()

        page.findViewById<android.view.View>(R.id.item_help_guide_item).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(AudioConfigGuideActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        page.findViewById<android.view.View>(R.id.item_help_indicate_light_item).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(IndicateLightActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    /** Job 51: the about page opens the privacy policy from the cloud config in the app's web page. */
    @Test
    fun aboutPageOpensThePrivacyPolicy() {
        val page = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        page.findViewById<android.view.View>(R.id.privacy_item).performClick()
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        assertEquals(CloudConfigHelper.privacyUrl, opened.getStringExtra(WebViewActivity.KEY_URL))
    }
}
