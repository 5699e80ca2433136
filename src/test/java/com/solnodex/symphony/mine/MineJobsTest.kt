package com.solnodex.symphony.mine

import com.solnodex.component.account.clickOpens
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.logOutToTheGuestSession
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnodex.component.account.click
import com.solnodex.component.account.signIn
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.user.profile.UserProfileActivity
import com.solnodex.symphony.widget.FollowStatusView
import com.solnodex.symphony.widget.TitleBarView
import org.robolectric.Shadows.shadowOf
import com.solnodex.symphony.mine.help.SpeakerUsageGuideActivity
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity
import com.solnodex.symphony.mine.mine.MinePlayHistoryPagingSource
import com.solnodex.symphony.mine.mine.MineViewModel
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import com.solnodex.symphony.mine.setting.MineSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.launch
import standin.HostStandIns

/** My page jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {

    @Before
    fun backend() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = logOutToTheGuestSession()

    /** A user's page loads the profile header, the record collection and the want list with the server's totals. */
    @Test
    fun userPageLoadsProfileAndRecordCollection() {
        val lego = DynaNetworkClient.createApi(LegoApiService::class.java)
        val viewModel = MineViewModel(
            lego,
            DynaNetworkClient.createApi(DynaUserApi::class.java),
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
            object : MinePlayHistoryPagingSource.Factory {
                override fun create(maxLimit: Int) = MinePlayHistoryPagingSource(lego, maxLimit)
            },
        )
        viewModel.setup("7001")
        awaitMain { viewModel.uiStateFlow.value != MineViewModel.ViewState.Loading }

        assertEquals(MineViewModel.ViewState.Success, viewModel.uiStateFlow.value)
        assertEquals("Vinyl Fan", viewModel.userInfoStateFlow.value.nickname)
        assertEquals(3, viewModel.recordsCollectionStateFlow.value.recordCount)
        assertEquals(listOf("r-11"), viewModel.recordsWallStateFlow.value.map { it.entityId })
        assertEquals(2, viewModel.recordsWantListStateFlow.value.recordCount)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-sphere/creator/account/info?clientUid=7001") })
    }

    /** The play-history count is the sum of the server's counts of the history types (music, podcast). */
    @Test
    fun playHistoryCountSumsTheHistoryTypes() {
        PlayHistoryHelper.updatePlayHistoryCounts()
        // Type 20 (albums) is not play history and stays out of the sum.
        awaitMain { HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/record/play/count") } && PlayHistoryHelper.totalCountFlow.value == 7 }

        assertEquals(4, PlayHistoryHelper.getCountFlow(10).value)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/record/play/count") })
    }

    /**
     * On a user's page (route /user_profile) the follow button follows and shows the server's relation; a
     * second tap asks before unfollowing, and the unfollow confirmed shows 关注, as the page opened again does.
     */
    @Test
    fun followingAUserShowsTheServersRelation() {
        signIn(7001)
        val userPage = {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            NavigateRouterManager.navigateToPage(host, "/user_profile", mapOf("id" to "7002"))
            Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        }
        val page = userPage()
        val button = { p: UserProfileActivity -> p.findViewById<FollowStatusView>(R.id.followStatus) }
        awaitMain { button(page)?.isShown == true && button(page).text.toString() == "关注" }
        click(button(page))
        awaitMain { button(page).text.toString() == "已关注" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/user-relation/follow?targetUid=7002") })

        click(button(page))
        assertTrue(HostStandIns.backendRequests().none { it.startsWith("POST /dyna-sphere/community/user-relation/unfollow") })
        val mine = page.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val confirm = (mine.childFragmentManager.findFragmentByTag("unfollow_confirm") as DialogFragment).requireDialog().window!!.decorView
        click(confirm.findViewById<View>(com.solnodex.common.ui.R.id.confirm).findViewById(com.solnodex.common.ui.R.id.enabledButtonContainer))
        awaitMain { button(page).text.toString() == "关注" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/user-relation/unfollow?targetUid=7002") })
        val again = userPage()
        awaitMain { button(again)?.isShown == true && button(again).text.toString() == "关注" }
    }

    /** A follow button set up for a user and then again for no user shows 自己, and a tap on it follows nobody. */
    @Test
    fun followButtonSetUpAgainWithoutAUserFollowsNobody() {
        signIn(7001)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val button = FollowStatusView(host).also(host::setContentView)
        host.lifecycleScope.launch { button.setup("7003", host.supportFragmentManager) {} }
        awaitMain { button.text.toString() == "关注" }
        host.lifecycleScope.launch { button.setup(null, host.supportFragmentManager) {} }
        click(button)
        assertEquals("自己", button.text.toString())
        assertTrue(HostStandIns.backendRequests().none { it.startsWith("POST /dyna-sphere/community/user-relation/follow?targetUid=7003") })
    }

    /** A title bar made in a theme wrapped twice around its page (a themed inflation in a fragment's context) goes back on a touch of its back button. */
    @Test
    fun titleBarInADoublyWrappedContextGoesBack() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val themed = ContextThemeWrapper(ContextThemeWrapper(page, android.R.style.Theme_Material_Light), android.R.style.Theme_Material_Light)
        val bar = TitleBarView(themed).also(page::setContentView)
        touchAtCentre(bar.getChildAt(0))
        assertTrue(page.isFinishing)
    }

    /** Settings open the speaker usage guide, whose rows show their titles and open the audio-config guide. */
    @Test
    fun settingsOpenTheSpeakerGuides() {
        val guide = next(Robolectric.buildActivity(MineSettingActivity::class.java).setup().get()) { binding.speakerUsageGuideItem }
        assertEquals(SpeakerUsageGuideActivity::class.java.name, guide.component?.className)

        val guidePage = Robolectric.buildActivity(SpeakerUsageGuideActivity::class.java, guide).setup().get()
        // Each row shows its title: the indicator light page, then the audio-config guide
        assertEquals(listOf(R.string.speaker_indicator, R.string.speaker_config_guide).map(guidePage::getString), shownTexts(guidePage.binding.root))
        val audioGuide = next(guidePage) { binding.speakerUsageGuide }
        assertEquals(AudioConfigGuideActivity::class.java.name, audioGuide.component?.className)
    }

    private fun shownTexts(view: View): List<String> = if (view is TextView) listOfNotNull(view.text.toString().takeIf { it.isNotBlank() && view.isShown })
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shownTexts(group.getChildAt(it)) } }.orEmpty()

    /** Clicks the view [item] picks on [page] and returns the activity it started. */
    private fun <A : android.app.Activity> next(page: A, item: A.() -> android.view.View): Intent = clickOpens(page, page.item())
}
