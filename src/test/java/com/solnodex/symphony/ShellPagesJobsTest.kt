package com.solnodex.symphony

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.clickOpens
import com.solnodex.component.account.deepLink
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.letTheGuestLoginFinish
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.compose.refresh.demo.SwipeRefreshDemoActivity
import com.solnodex.symphony.mine.about.TestToolsActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment
import com.solnodex.symphony.pagecontainer.cardcontainer.widget.HorizontalRecyclerView
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import com.solnodex.symphony.pagecontainer.cardcontainer.items.CardItemHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.PlayingInfo
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardUIState
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendFragment
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity
import com.solnodex.symphony.pagecontainer.webcontainer.HomeWebViewFragment
import com.solnodex.symphony.route.contract.post.PostVideoRoute
import com.solnodex.symphony.web.ImageTextWebViewActivity
import com.solnodex.symphony.web.SymphonyJsObject
import com.solnodex.symphony.welcome.WelcomeActivity
import com.google.gson.Gson
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/** The shell's pages: post video, image-text post, featured feed, home web tab, login guide, test tools. */
@RunWith(RobolectricTestRunner::class)
class ShellPagesJobsTest {

    @Before
    fun setUp() = startAppRoutes()

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** The home sub-tab with no other page type shows the featured feed; tapping a post opens its image-text page. */
    @Test
    fun featuredFeedListsPostsAndOpensOne() {
        val (host, feed) = homeSubTab(Page(101, "home_recommend", 2, mutableListOf()))
        assertTrue(feed is FeaturedRecommendFragment)
        val list = feed.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.childCount >= 2 }
        assertTrue("黑胶保养指南" in texts(list.getChildAt(0)) && "唱机入门" in texts(list.getChildAt(1)))
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-intell/rec/feed-post?lastId=&pageSize=20") })

        val opened = clickOpens(host, list.getChildAt(0))
        assertEquals(ImageTextWebViewActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getStringExtra("url")!!.startsWith("https://whitelisted-one.example/app/post?"))
    }

    /** An image-text post opens in the web page; the page's bottom bar takes its counts from the H5 bridge, and a like reaches the server. */
    @Test
    fun imageTextPostShowsBottomBarAndSendsALike() {
        val host = Robolectric.buildActivity(MainActivity::class.java).create().get()
        NavigateRouterManager.navigate(host, deepLink("/post/image_text", """{"url":"https://whitelisted-one.example/app/post","id":"p-1"}"""))
        val page = Robolectric.buildActivity(ImageTextWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val webView: WebView = page.webView!!
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://whitelisted-one.example/app/post?"))

        val bridge = shadowOf(webView).getJavascriptInterface("gdBridge") as SymphonyJsObject
        bridge.showBottomBar("""{"showBottomBar":"1","barType":"1","bizId":"p-1","bizType":"31","likeCount":"5","likeStatus":"0","collectCount":"2","collectStatus":"0"}""")
        val bar = page.webViewBottomBarViewModel
        awaitMain { bar.uiState.value.likeCount == 5 }

        // The bar's like button (a signed-in user's tap) calls this.
        bar.onLikeClick()
        awaitMain { bar.uiState.value.likeCount == 6 && bar.uiState.value.likeStatus == 1 }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/entity/like") })
    }

    /** The post-video route opens the video page with the server's title, text and related videos. */
    @Test
    fun postVideoRouteShowsTheVideoDetails() {
        val host = Robolectric.buildActivity(MainActivity::class.java).create().get()
        NavigateRouterManager.navigate(host, PostVideoRoute.request("v-1"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PostVideoDetailsActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(PostVideoDetailsActivity::class.java, intent).setup().get()
        awaitMain { page.binding.tvTitle.text.toString() == "唱针更换实录" }
        assertEquals("一步步换上新唱针", page.binding.tvDesc.text.toString())
        assertTrue(page.binding.tvRecommendTitle.isShown)
        awaitMain { page.binding.rvRecommends.childCount == 1 }
        assertTrue("唱臂调平" in texts(page.binding.rvRecommends.getChildAt(0)))
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/operation/post/entity?entityId=v-1") })
    }

    /** A home sub-tab of page schema 4 loads its URL with both bridges; the H5 page can lock the tab pager's swipe. */
    @Test
    fun homeWebTabLoadsItsPageWithTheBridges() {
        val url = "https://whitelisted-one.example/h5/home"
        val (_, tab) = homeSubTab(Page(401, "home_web", 4, null, url))
        assertTrue(tab is HomeWebViewFragment)
        val webView = (tab as HomeWebViewFragment).binding.webViewContainer.getChildAt(0) as WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertNotNull(shadowOf(webView).getJavascriptInterface("gdBridge"))

        val homeBridge = shadowOf(webView).getJavascriptInterface("gdHomeBridge")
        homeBridge.javaClass.getMethod("setPagerGestureLocked", Boolean::class.java).invoke(homeBridge, true)
        val container = tab.parentFragment as MainPageContainerFragment
        awaitMain { !container.binding.viewPager.isUserInputEnabled }
    }

    /** The login guide's button sends a guest to SMS login. */
    @Test
    fun loginGuideSendsAGuestToLogin() {
        // A user an earlier test signed in logs out first (the app's own logout leaves a guest session).
        if (!UserController.isVisitor()) UserController.logout()
        awaitMain { UserController.isVisitor() }
        val guide = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(LoginSendSmsCodeActivity::class.java.name, clickOpens(guide, guide.binding.titleText).component?.className)
    }

    /** Test tools: the deep-link input opens the page its link names; the swipe-refresh demo opens (the router test's route: DynaRouterTest). */
    @Test
    fun testToolsOpenTheirEntries() {
        val tools = Robolectric.buildActivity(TestToolsActivity::class.java).setup().get()
        tools.binding.deepLinkEditText.setText(deepLink(PostVideoRoute.PATH, """{"entityId":"v-1"}"""))
        assertEquals(PostVideoDetailsActivity::class.java.name, clickOpens(tools, tools.binding.handleDeepLink).component?.className)
        val demo = clickOpens(tools, tools.binding.testSwipeRefresh)
        assertEquals(SwipeRefreshDemoActivity::class.java.name, demo.component?.className)
        Robolectric.buildActivity(SwipeRefreshDemoActivity::class.java, demo).setup()
    }

    /** A card page shown as a secondary page (as the Listen page shows its own) whose load brings no cards ends its loading: the loading face does not come back. */
    @Test
    fun emptySecondaryCardPageEndsItsLoading() {
        // Frames wait for the clock, so the loading face's blink cannot run it away
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = CardContainerFragment.getInstance(Page(301, "listen", 2, mutableListOf()), true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        awaitMain(Duration.ofMillis(100)) { !page.binding.loadingView.isShown }
        repeat(40) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } // four rounds of the loading face's blink
        assertFalse(page.binding.loadingView.isShown)
    }

    /** A mostly vertical swipe that starts on a card's album row, with one step a little more sideways, still scrolls the page. */
    @Test
    fun verticalSwipeOverAnAlbumRowScrollsThePage() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = CardContainerFragment.getInstance(Page(901, "listen", 3, mutableListOf(UIModel(21, 1, "phone_musiclist", 1))), true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val cards = page.binding.recyclerView
        val row = { cards.getChildAt(0)?.findViewById<HorizontalRecyclerView>(R.id.albumRecyclerView) }
        awaitMain { (row()?.childCount ?: 0) > 0 }
        val at = IntArray(2).also(row()!!::getLocationInWindow)
        val origin = IntArray(2).also(cards::getLocationInWindow)
        val x = (at[0] - origin[0] + 20).toFloat()
        val y = (at[1] - origin[1] + 20).toFloat()
        val time = SystemClock.uptimeMillis()
        // Down, a step 3 right and 2 up, then straight up
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -2f, MotionEvent.ACTION_MOVE to -40f, MotionEvent.ACTION_MOVE to -80f)
            .forEachIndexed { i, (action, dy) ->
                val ev = MotionEvent.obtain(time, time + i * 16L, action, if (i == 0) x else x + 3, y + dy, 0)
                cards.dispatchTouchEvent(ev)
                ev.recycle()
            }
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, cards.scrollState)
    }

    /** A card row told of a playing change and then of a radio state change before it is bound again takes both updates. */
    @Test
    fun cardRowTakesEveryUpdateMergedBeforeABind() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = CardContainerFragment.getInstance(Page(301, "listen", 2, mutableListOf()), true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val adapter = CardContainerListAdapter(page)
        val card = Gson().fromJson("""{"cardId":1,"sortNo":1,"layoutTpl":"phone_radio"}""", CardListDetail::class.java)
        adapter.submitData(host.lifecycle, PagingData.from(listOf(CardContainerListAdapter.CardListDetailAdapterWrapper(card, -1))))
        awaitMain { adapter.itemCount == 1 }
        val updates = mutableListOf<String>()
        val row = object : RecyclerView.ViewHolder(View(host)), CardItemHolder {
            override fun bind(wrapper: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int) = Unit
            override fun updatePlayingInfo() { updates += "playing" }
            override fun updateRadioCardUIState() { updates += "radio" }
        }
        val playing = PlayingInfo(true, 21, 5100, 21, 5100, GoerdynaContentSource.UNKNOWN, true)
        adapter.onBindViewHolder(row, 0, mutableListOf(playing, RadioCardUIState("", true, null, true)))
        assertEquals(listOf("playing", "radio"), updates)
    }

    /** Shows [page] as the only sub-tab of a home tab container on MainActivity, as the home pager does. */
    private fun homeSubTab(page: Page): Pair<Activity, Fragment> {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val container = MainPageContainerFragment.getInstance(TabInfo(navId = 9, title = "tab", children = listOf(TabInfo(navId = 91, page = page))), 0)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
        awaitMain { container.childFragmentManager.fragments.isNotEmpty() }
        return host to container.childFragmentManager.fragments.single()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
