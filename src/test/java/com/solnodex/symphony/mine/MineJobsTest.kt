package com.solnodex.symphony.mine

import com.solnodex.component.account.clickOpens
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import androidx.fragment.app.FragmentActivity
import com.solnodex.symphony.follow.FollowStatus
import com.solnodex.symphony.follow.FollowStatusManager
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
import org.robolectric.shadows.ShadowLooper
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
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** Job 46: a user's page loads the profile header, the record collection and the want list with the server's totals. */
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

    /** Job 28: the play-history count is the sum of the server's counts of the history types (music, podcast). */
    @Test
    fun playHistoryCountSumsTheHistoryTypes() {
        PlayHistoryHelper.updatePlayHistoryCounts()
        // Type 20 (albums) is not play history and stays out of the sum.
        awaitMain { HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/record/play/count") } && PlayHistoryHelper.totalCountFlow.value == 7 }

        assertEquals(4, PlayHistoryHelper.getCountFlow(10).value)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/record/play/count") })
    }

    /** Job 15: following a user from their page posts the follow and shows the server's relation; a second tap asks before unfollowing. */
    @Test
    fun followingAUserShowsTheServersRelation() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FollowStatusManager.handleFollowAction(page.supportFragmentManager, "7001")
        awaitMain { FollowStatusManager.getFollowStatusFlow("7001").value == FollowStatus.Followed }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/user-relation/follow") })

        FollowStatusManager.handleFollowAction(page.supportFragmentManager, "7001")
        ShadowLooper.idleMainLooper()
        assertTrue(HostStandIns.backendRequests().none { it.startsWith("POST /dyna-sphere/community/user-relation/unfollow") })
        assertTrue(page.supportFragmentManager.findFragmentByTag("unfollow_confirm") != null)
    }

    /** Job 52: settings open the speaker usage guide, whose rows show their titles and open the audio-config guide. */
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
