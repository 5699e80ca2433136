package com.solnodex.symphony.mine

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.symphony.mine.setting.MineSettingActivity
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.web.WebViewActivity
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.component.account.clickOpens
import com.solnodex.component.account.touchAtCentre
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.component.account.impl.login.verify.LoginVerifyActivity
import com.solnodex.component.account.startAppRoutes
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solnodex.component.account.logOutToTheGuestSession
import com.solnodex.symphony.common.manager.UserController
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.liked.MineLikedFragment
import com.solnodex.symphony.mine.mine.liked.MineLikedRecordBoxFragment
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
import com.solnodex.symphony.mine.mine.publish.MinePublishFragment
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingFragment
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel
import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragment
import com.solnodex.symphony.mine.mine.recordwall.RecordWallStickerBottomSheet
import com.solnodex.symphony.mine.records.PlayHistoryActivity
import com.solnodex.symphony.mine.records.PlayHistoryFragment
import com.solnodex.symphony.mine.records.PlayHistoryPagerFragment
import com.solnodex.symphony.mine.records.RecordBoxFavoritesFragment
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.feed.NoteFeedFragment
import com.solnodex.symphony.note.user.profile.UserProfileActivity
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns
import java.time.Duration

/** My page's content tabs (ratings, liked and published record boxes) and the record wall's stickers, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineContentJobsTest {

    /** The app's own API clients. */
    private lateinit var apis: DynaApiEntrypoint

    @Before
    fun backend() {
        dropStaleGuestLogin()
        startAppRoutes()
        apis = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynaApiEntrypoint::class.java)
    }

    @After
    fun guestLoginFinishes() = logOutToTheGuestSession()

    /**
     * My page's publish tabs (home tab "我的") hold the ratings tab (type 115), counted from the server's
     * list of my ratings; a like on a rating goes out with its state.
     */
    @Test
    fun ratingsTabOnMyPageCountsMyRatingsAndLikesOne() {
        val main = myPage()
        awaitMain { fragments(main.supportFragmentManager).any { it is ReleaseRatingFragment && it.view != null } }
        val published = fragments(main.supportFragmentManager).filterIsInstance<MinePublishFragment>().first()
        val tabs = published.requireView().findViewById<TabLayout>(R.id.tabLayout)
        val ratingTab = { tabs.getTabAt(1)?.customView }
        assertEquals(main.getString(R.string.mine_publish_release_rating), ratingTab()!!.findViewById<TextView>(R.id.tab_item).text.toString())
        awaitMain { ratingTab()?.findViewById<TextView>(R.id.tab_item_num)?.text?.toString() == "2" }

        val ratings = fragments(main.supportFragmentManager).filterIsInstance<ReleaseRatingFragment>().first()
        val viewModel = ViewModelProvider(ratings, ratings.defaultViewModelProviderFactory)[ReleaseRatingViewModel::class.java]
        val rating = ReleaseRatingEntity(commentId = "c-1", likeCount = 3, likeStatus = false, record = NoteReleaseEntity(entityId = "r-11"))
        viewModel.initializeLikeStatus(rating)
        viewModel.toggleLike(rating)
        awaitMain { viewModel.getLikeStatusFlow("c-1").value.isLiked }
        assertEquals(4, viewModel.getLikeStatusFlow("c-1").value.likeCount)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-sphere/community/entity/like?entityId=c-1&contentType=115&dislike=false")
        })
    }

    /**
     * My page's play-history entry opens the history page with its pager of history types, whose list shows
     * its edit bar only once editing starts, and a row deleted there stays gone; an empty list shows its empty state's
     * message in the list's place; the favourites entry opens the
     * favourites, whose notes tab lists the server's collected notes and whose record-box tab, like the history, shows
     * its edit bar only once editing starts.
     */
    @Test
    fun playHistoryEntryOpensThePager() {
        val main = myPage()
        val mine = { fragments(main.supportFragmentManager).filterIsInstance<MineFragment>().firstOrNull { it.view != null } }
        awaitMain { mine() != null }
        click(mine()!!.binding.playHistory)
        val page = Robolectric.buildActivity(PlayHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = { page.supportFragmentManager.fragments.filterIsInstance<PlayHistoryPagerFragment>().firstOrNull()?.view }
        awaitMain { pager()?.findViewById<ViewPager2>(R.id.viewPager)?.adapter != null }
        assertEquals(PlayHistoryHelper.playHistoryContentTypes.size, pager()!!.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // the first tab's list (ViewPager2 tags its pages f<position>)
        fun history(page: FragmentActivity) = page.supportFragmentManager.fragments.filterIsInstance<PlayHistoryPagerFragment>().first()
            .childFragmentManager.findFragmentByTag("f0") as PlayHistoryFragment?
        fun titles(page: FragmentActivity) = history(page)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() } }
        // the rows shown first: editing an empty list starts with "all checked", and rows loaded then come checked
        awaitMain { history(page)?.view?.findViewById<View>(R.id.startCheck)?.isShown == true && "So What" in titles(page) }
        assertFalse(history(page)!!.requireView().findViewById<View>(R.id.checkAll).isShown)
        click(history(page)!!.requireView().findViewById(R.id.startCheck))
        assertTrue(history(page)!!.requireView().findViewById<View>(R.id.checkAll).isShown)
        // A checked row deleted stays gone: the page opened again lists it no more and counts one less
        val list = history(page)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        click(list.getChildAt(titles(page).indexOf("So What")))
        tap(history(page)!!.requireView().findViewById(R.id.checkAllDelete))
        val confirm = (history(page)!!.childFragmentManager.findFragmentByTag("deleteItems") as DialogFragment).requireDialog().window!!.decorView
        click(confirm.findViewById<View>(com.solnodex.common.ui.R.id.confirm).findViewById(com.solnodex.common.ui.R.id.enabledButtonContainer))
        val requests = { HostStandIns.backendRequests().map { it.split(' ', '?').take(2).joinToString(" ") } }
        awaitMain { requests().lastIndexOf("GET /dyna-lego/record/play/count") > requests().indexOf("POST /dyna-lego/record/play/multi/delete") }
        page.finish()
        click(mine()!!.binding.playHistory)
        val again = Robolectric.buildActivity(PlayHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        awaitMain { history(again)?.view != null && titles(again).filterNotNull().size == 3 }
        assertFalse("So What" in titles(again))
        assertEquals("音乐 3", again.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.text.toString())
        // the 有声节目 list, which the server answers empty, shows its empty state's message on the page, in the list's place
        touchAtCentre(again.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        awaitMain { shownOnScreen(again.window.decorView, "海量Hi-Fi音频，快去收听") }

        click(mine()!!.binding.collectionEntry)
        val favourites = Robolectric.buildActivity(PlayHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val notes = { fragments(favourites.supportFragmentManager).firstOrNull { it is NoteFeedFragment && it.view != null }?.requireView()?.findViewById<RecyclerView>(R.id.recyclerView) }
        awaitMain { notes()?.isShown == true && (notes()!!.adapter as ConcatAdapter).adapters.first().itemCount == 2 }
        favourites.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        val boxes = { fragments(favourites.supportFragmentManager).firstOrNull { it is RecordBoxFavoritesFragment && it.view != null }?.requireView() }
        awaitMain { boxes()?.findViewById<View>(R.id.startCheck)?.isShown == true }
        assertFalse(boxes()!!.findViewById<View>(R.id.checkAll).isShown)
        click(boxes()!!.findViewById(R.id.startCheck))
        assertTrue(boxes()!!.findViewById<View>(R.id.checkAll).isShown)
    }

    /**
     * My page (home tab "我的") rests with the record wall collapsed behind its header: the wall's own bar is faded
     * out, its sticker entry shows the last sticker given (the server's sticker summary); the header counts 关注, 粉丝 and 获赞 as the server's profile gives them.
     */
    @Test
    fun myPageRestsWithTheRecordWallCollapsed() {
        val main = myPage()
        val wall = { fragments(main.supportFragmentManager).filterIsInstance<RecordWallFragment>().firstOrNull()?.view }
        awaitMain { wall() != null }
        assertEquals(0f, wall()!!.findViewById<View>(R.id.titleBar).alpha)
        awaitMain { wall()!!.findViewById<View>(R.id.wallActionSticker).isVisible } // the sticker summary's last sticker
        val header = { fragments(main.supportFragmentManager).filterIsInstance<MineFragment>().first { it.view != null }.binding }
        awaitMain { header().followerCount.text.toString() == "1.5万" }
        assertEquals(listOf("38", "12"), listOf(header().followingCount.text.toString(), header().likeNumber.text.toString()))
    }

    /** Starts the home and opens its "我的" tab, my page. */
    private fun myPage(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = { fragments(main.supportFragmentManager).filterIsInstance<MainFragment>().firstOrNull()?.takeIf { it.view != null } }
        awaitMain { home()?.binding?.navView?.menu?.size() == 4 }
        home()!!.binding.navView.selectedItemId = home()!!.binding.navView.menu.getItem(3).itemId
        return main
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Whether a text view in [view] shows [text] whole, within its parents' bounds. */
    private fun shownOnScreen(view: View, text: String): Boolean = when {
        view is TextView -> view.isShown && view.text.toString() == text && Rect().let { view.getGlobalVisibleRect(it) && it.height() == view.height }
        view is ViewGroup -> (0 until view.childCount).any { shownOnScreen(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * My page's published tab counts my record boxes and its liked tab the record boxes I liked, each from
     * the server's list; the liked boxes come marked as my favourites.
     */
    @Test
    fun publishedAndLikedTabsCountTheirRecordBoxes() {
        val main = myPage()
        val tabText = { tab: Class<out Fragment>, index: Int ->
            fragments(main.supportFragmentManager).firstOrNull { tab.isInstance(it) && it.view != null }
                ?.requireView()?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(index)?.customView
                ?.let { it.findViewById<TextView>(R.id.tab_item).text.toString() to it.findViewById<TextView>(R.id.tab_item_num).text.toString() }
        }
        awaitMain { tabText(MinePublishFragment::class.java, 2)?.second == "1" && tabText(MineLikedFragment::class.java, 1)?.second == "2" }
        assertEquals(main.getString(R.string.mine_publish_record_box), tabText(MinePublishFragment::class.java, 2)?.first)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-melodex/gallery/record-box/like-list?pageNo=1&pageSize=30") })

        val liked = fragments(main.supportFragmentManager).filterIsInstance<MineLikedRecordBoxFragment>().first()
        val viewModel = ViewModelProvider(liked, liked.defaultViewModelProviderFactory)[MineLikedRecordBoxViewModel::class.java]
        awaitMain { viewModel.recordBoxCards.value.isNotEmpty() }
        assertEquals(listOf("周末爵士", "深夜放克"), viewModel.recordBoxCards.value.map { it.properTitle })
        assertTrue(viewModel.getFavoriteStatusFlow("b-1").value.isFavorite)
    }

    /**
     * A guest on my page signs in through the SMS pages; my notes and my record boxes are then
     * asked for the account signed in, no longer for the guest.
     */
    @Test
    fun myListsFollowTheAccountSignedInFromMyPage() {
        val main = myPage()
        val asked = { path: String -> HostStandIns.backendRequests().filter { it.startsWith("GET $path") } }
        val notes = "/dyna-sphere/note/publish-list"
        val boxes = "/dyna-melodex/gallery/record-box/my-publish"
        awaitMain { asked(notes).any { "clientUid=900001" in it } && asked(boxes).any { "uid=900001" in it } }
        val mine = fragments(main.supportFragmentManager).filterIsInstance<MineFragment>().first { it.view != null }
        touchAtCentre(mine.binding.followingEntry)
        val send = Robolectric.buildActivity(LoginSendSmsCodeActivity::class.java, started(main, LoginSendSmsCodeActivity::class.java)).setup().get()
        send.binding.checkbox.isChecked = true
        send.binding.phone.setText("13800000001")
        touchAtCentre(send.binding.sendSmsButton.findViewById(com.solnodex.common.ui.R.id.enabledButtonContainer))
        val verify = Robolectric.buildActivity(LoginVerifyActivity::class.java, started(send, LoginVerifyActivity::class.java)).setup().get()
        val (notesBefore, boxesBefore) = asked(notes).size to asked(boxes).size
        verify.binding.verifyCode.setText("246810")
        // the lists refresh 100 ms after the account changes
        awaitMain(Duration.ofMillis(200)) { UserController.isLoginUser() && asked(notes).size > notesBefore && asked(boxes).size > boxesBefore }
        assertTrue(asked(notes).drop(notesBefore).all { "clientUid=7001" in it })
        assertTrue(asked(boxes).drop(boxesBefore).all { "uid=7001" in it })
    }

    /** The next start of a [page] page; the pages started meanwhile (such as the home's popups) are passed over. */
    private fun started(activity: FragmentActivity, page: Class<*>): Intent {
        var intent: Intent? = null
        awaitMain { intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == page.name }; intent != null }
        return intent!!
    }

    /**
     * Another user's page opened on the record wall (route /user_profile) offers "送Ta贴纸"; the gift panel
     * lists the stickers, and sending one posts it for that user and shows the sent sheet.
     */
    @Test
    fun giftingAStickerOnAUsersRecordWall() {
        val profile = userPage(mapOf("id" to "7001", "openRecordWall" to "true"))
        val mine = profile.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        awaitMain { (mine.childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment)?.view?.findViewById<View>(R.id.wallAction)?.isVisible == true }
        val wall = mine.childFragmentManager.findFragmentByTag("recordWall") as RecordWallFragment
        assertEquals("送Ta贴纸", wall.requireView().findViewById<TextView>(R.id.wallActionText).text.toString())

        click(wall.requireView().findViewById(R.id.wallAction))
        awaitMain { wall.childFragmentManager.findFragmentByTag("RecordWallStickerGift") != null }
        val sheet = wall.childFragmentManager.findFragmentByTag("RecordWallStickerGift") as RecordWallStickerBottomSheet
        assertEquals(listOf("好耳朵", "收藏家"), wall.viewModel.giftPanelStateFlow.value?.availableStickers?.map { it.name })
        sheet.selectGiftSticker(wall.viewModel.giftPanelStateFlow.value!!.availableStickers!!.first())
        tap(buttonNamed(sheet.dialog!!.window!!.decorView, "送出")!!)
        awaitMain { wall.childFragmentManager.findFragmentByTag("RecordWallStickerSuccess") != null }

        val sent = HostStandIns.backendRequests().first { it.startsWith("POST /dyna-melodex/gallery/record-wall/sticker/gift") }
        assertTrue(sent.contains("\"uid\":7001") && sent.contains("\"stickerIds\":[31]"))
    }

    /** A record in the second column of a user's opened record wall, touched at its centre, opens its release page. */
    @Test
    fun touchingARecordOnAUsersWallOpensItsRelease() {
        val profile = userPage(mapOf("id" to "7001", "openRecordWall" to "true"))
        val mine = profile.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val slot6 = { (mine.childFragmentManager.findFragmentByTag("recordWall") as? RecordWallFragment)?.view?.findViewById<ViewGroup>(R.id.gridLayout)?.getChildAt(6) }
        val bar = { mine.childFragmentManager.findFragmentByTag("recordWall")!!.requireView().findViewById<View>(R.id.titleBar) }
        awaitMain(Duration.ofMillis(100)) { slot6()?.findViewById<View>(R.id.cardView)?.isVisible == true && bar().alpha == 1f } // the wall is open
        touchAtCentre(slot6()!!)
        var opened: Intent? = null
        awaitMain { opened = shadowOf(profile).nextStartedActivity; opened != null }
        assertEquals("/knowledge/album_release_detail", opened!!.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals("r-11", (opened!!.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<*, *>)["id"])
    }

    /** A user's page whose view is made anew (its fragment detached and attached again) lists the record collection and the want list again. */
    @Test
    fun usersRecordListsShowAgainWhenThePageViewIsMadeAnew() {
        val profile = userPage(mapOf("id" to "7001"))
        val mine = profile.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MineFragment
        val shown = { mine.view?.let { listOf(mine.binding.recordsCollectionRecyclerView, mine.binding.recordsWantListRecyclerView).map { it.adapter?.itemCount } } }
        awaitMain { shown() == listOf(2, 2) }
        profile.supportFragmentManager.beginTransaction().detach(mine).commitNow()
        profile.supportFragmentManager.beginTransaction().attach(mine).commitNow()
        awaitMain { shown() == listOf(2, 2) }
    }

    /** Opens a user's page by its route, as links and cards do. */
    private fun userPage(params: Map<String, Any>): UserProfileActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/user_profile", params)
        return Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** A tap on a DynaButtonView lands on its shown inner container, which holds the click listener. */
    private fun tap(button: ViewGroup) {
        fun listening(view: View): View? = when {
            view !== button && view.isShown && view.hasOnClickListeners() -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listening(view.getChildAt(it)) }
            else -> null
        }
        click(listening(button)!!)
    }

    private fun buttonNamed(view: View, text: String): DynaButtonView? = when {
        view is DynaButtonView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { buttonNamed(view.getChildAt(it), text) }
        else -> null
    }

    /** Settings open About, whose privacy item opens the cloud-configured privacy policy in the app's web page. */
    @Test
    fun aboutPageOpensThePrivacyPolicy() {
        val about = Robolectric.buildActivity(MineSettingActivity::class.java).setup().get().let { clickOpens(it, it.binding.aboutItem) }
        val opened = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get().let { clickOpens(it, it.binding.privacyItem) }

        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        assertEquals(CloudConfigHelper.privacyUrl, opened.getStringExtra(WebViewActivity.KEY_URL))
    }
}
