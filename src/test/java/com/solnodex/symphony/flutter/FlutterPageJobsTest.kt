package com.solnodex.symphony.flutter

import com.solnodex.component.account.click
import com.solnodex.component.account.startAppRoutes
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.helper.NaviConfigHelper
import kotlinx.coroutines.runBlocking
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.BeginnerBadgeInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.BeginnerBadgeResult
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.user.profile.UserProfileActivity
import com.solnodex.symphony.route.contract.knowledge.KnowledgeReleaseRoute
import com.solnodex.symphony.route.contract.search.RecordSearchRoute
import com.solnodex.symphony.search.SearchActivity
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import android.widget.TextView
import com.solnodex.common.ui.titlebar.elements.CustomViewElement
import androidx.fragment.app.FragmentActivity
import com.idlefish.flutterboost.FlutterBoost
import com.solnodex.component.account.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Flutter pages opened from the app's entries: the home guide, follow lists and badges, Mine entries, release details. */
@RunWith(RobolectricTestRunner::class)
class FlutterPageJobsTest {

    @Before
    fun setUp() = startAppRoutes()

    /** Later tests in this JVM start as a guest again (the app's own logout). */
    @After
    fun backToGuest() {
        if (UserController.isLoginUser()) UserController.logout()
        awaitMain { UserController.isVisitor() && !UserController.isGuestLoginRequired() }
    }

    private fun signIn(uid: Long) = UserController.onLoginSuccess(
        UserInfo(uid, "cookie-$uid", "Vinyl Fan", null, 1, 4, null, null, null, null, null, null, 0, 0, null, 0, null, 0),
        isLogin = true,
    )

    /** Runs the main looper until [activity] starts a page, and returns it. */
    private fun awaitStarted(activity: Activity): Intent {
        var started: Intent? = null
        // Pages without a component (the system's permission settings) are not the app's pages.
        awaitMain { started = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }; started != null }
        return started!!
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun Intent.flutterParams() = getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<String, Any?>

    /** A signed-in user on home gets the mark-a-record guide; its "markRecord" result opens record search with the guide flag. */
    @Test
    fun homeGuideOpensRecordSearchOnMarkRecord() {
        signIn(7001)
        // The tabs come from a process-wide request that a home page of an earlier test in this JVM may have left
        // in flight (and failing); a new home would join it, so it settles first.
        runBlocking { NaviConfigHelper.fetchNaviConfig(force = true) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val guide = awaitStarted(home)
        assertEquals(FlutterBoostDialogActivity::class.java.name, guide.component?.className)
        assertEquals("/home/mark_record_guide_dialog", guide.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals(mapOf("pageName" to "home_recommend"), guide.flutterParams())

        shadowOf(home).receiveResult(guide, Activity.RESULT_OK, Intent().putExtra(FlutterBoostActivity.ACTIVITY_RESULT_KEY, hashMapOf("action" to "markRecord")))
        val search = awaitStarted(home)
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        assertEquals("true", search.extras?.get(RecordSearchRoute.KEY_SHOW_MARK_RECORD_GUIDE)?.toString())
    }

    /** The signed-in user's own page (the Mine page) with its data loaded. */
    private fun ownPage(uid: Long): Pair<UserProfileActivity, MineFragment> {
        signIn(uid)
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserProfileActivity::class.java).putExtra("id", uid.toString())
        val page = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val mine = page.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        return page to mine
    }

    /** Taps [view] half a second after the last tap (the app drops taps within 300 ms of the last) and returns the page it opened. */
    private fun tap(page: Activity, view: android.view.View): Intent {
        click(view)
        return awaitStarted(page)
    }

    /** The follow and fan counters open the follow list on its tab, the badge row the badge list; an acquired badge opens the award dialog. */
    @Test
    fun followListsAndBadgesOpenTheirFlutterPages() {
        val (page, mine) = ownPage(7001)
        val binding = mine.binding

        val following = tap(page, binding.followingEntry)
        assertEquals(UnheardFlutterBoostActivity::class.java.name, following.component?.className)
        assertEquals("/user/followOrFans", following.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals(mapOf("id" to "7001", "index" to 0), following.flutterParams())
        assertEquals(mapOf("id" to "7001", "index" to 1), tap(page, binding.followerEntry).flutterParams())
        val badges = tap(page, binding.badgeContainer1)
        assertEquals("/user/badge_list", badges.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals(mapOf("uid" to ""), badges.flutterParams())

        val badge = BeginnerBadgeInfo("b-1", "First Mark", "https://img.example/b.png", "Marked a record", "2026-12-01")
        RecordAddWantGuidManager.getInstance().show(binding.root, event = WantResultEvent(true, null, BeginnerBadgeResult(true, badge)))
        val award = awaitStarted(page)
        assertEquals(FlutterBoostDialogActivity::class.java.name, award.component?.className)
        assertEquals("/user/badge_award_dialog", award.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals("b-1", award.flutterParams()["badgeId"])
        assertEquals("First Mark", award.flutterParams()["badgeTitle"])
    }

    /** The Mine page shows the server's unread count on the message icon, which opens the message center; footprints and the record list open theirs. */
    @Test
    fun mineEntriesOpenMessageCenterFootprintsAndRecordList() {
        val (page, mine) = ownPage(7001)
        val binding = mine.binding
        val messageContainer = (binding.header.getRightSlot1() as CustomViewElement).view
        val messages = messageContainer.findViewById<android.view.View>(android.R.id.icon)!!
        awaitMain { messageContainer.findViewById<TextView>(android.R.id.text1).text == "3" }

        val center = tap(page, messages)
        assertEquals(FlutterBoostActivity::class.java.name, center.component?.className)
        assertEquals("/message/center", center.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals("footprintListPage", tap(page, binding.visitRecords).getStringExtra(FlutterBoostActivity.EXTRA_URL))
        val records = tap(page, binding.recordsCollectionTitle)
        assertEquals("/user/records_list", records.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals(mapOf("uid" to "7001", "nickname" to "Vinyl Fan"), records.flutterParams())
    }

    /**
     * A release's route has no native page, so the Flutter side is asked and, as it knows the page, the Flutter
     * page opens with the release's ids; a path neither side knows opens nothing.
     */
    @Test
    fun releaseDetailRouteFallsBackToItsFlutterPage() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(page, "/no/such/page")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(page).nextStartedActivity)

        NavigateRouterManager.navigate(page, KnowledgeReleaseRoute.request("r-11", "a-5"))
        val detail = awaitStarted(page)
        val asked = FlutterBoost.instance().getEngine()!!.dartExecutor.sentToDart.map { it.second }.filter { it.method == "isFlutterPage" }
        assertEquals(listOf<Any?>("/no/such/page", "/knowledge/album_release_detail"), asked.map { it.arguments })
        assertEquals(FlutterBoostActivity::class.java.name, detail.component?.className)
        assertEquals("/knowledge/album_release_detail", detail.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals(mapOf("id" to "r-11", "archiveId" to "a-5"), detail.flutterParams())
    }
}
