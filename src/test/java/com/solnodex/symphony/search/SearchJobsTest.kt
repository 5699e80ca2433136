package com.solnodex.symphony.search

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solnodex.component.account.all
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.homeTab
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAt
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.R
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.HostStandIns

/** The search page's job under MainApp at a phone's size, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
class SearchJobsTest {

    @Before
    fun hosts() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    private fun searchPage() = RecordSearchViewModel().apply {
        initParams(isFavorite = false, searchKey = null, choiceMode = false, barcode = null, catno = null)
    }

    /**
     * The search entry of home's discover tab opens the search page; typing there shows the server's suggestions (its clear button empties the words); a tapped one is searched: the 综合 tab lists its
     * artist, its records and the more-records bar with one request, a tapped record opens its page, and
     * the 唱片版本, 艺术家 and 用户 tabs each list their own results; a search that finds nothing offers feedback; the
     * history's clear control empties it.
     */
    @Test
    fun typingSuggestsAndSearchingListsArtistRecordsAndEachTab() {
        // home's discover tab (one of its sub-tabs is the crate-digging page), touched in the bottom tabs, on its first sub-tab
        val (home, tab) = homeTab("发现")
        while (shadowOf(home.get()).nextStartedActivity != null) Unit // what home opened by itself
        touchAtCentre(tab.requireView().findViewById(R.id.searchBtn))
        val opens = shadowOf(home.get()).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, opens?.component?.className)
        val page = Robolectric.buildActivity(SearchActivity::class.java, opens).setup().get()
        home.pause().stop().destroy()
        // the clear button beside typed words empties them; the page stays open
        page.binding.etSearch.setText("ab")
        touchAtCentre(page.binding.ivClear)
        assertEquals("", page.binding.etSearch.text.toString())
        assertFalse(page.isFinishing)
        page.binding.etSearch.setText("abb")
        awaitMain(frame) { shown(page.window.decorView, "ABBA Gold") != null }
        touchAtCentre(shown(page.window.decorView, "Abbey Road")!!)

        awaitMain(frame) { texts(page.window.decorView).containsAll(listOf("The Beatles", "唱片", "Abbey Road (Remaster)", "查看更多唱片")) }
        assertEquals(1, HostStandIns.backendRequests().count {
            it.startsWith("GET /dyna-intell/soso/melodex-comprehensive/keyword?keywords=Abbey%20Road")
        })
        assertFalse(ShadowToast.showedToast("搜索失败，请重试"))
        touch(page, nodes(page.window.decorView).last { it.texts() == listOf("Abbey Road") }.boundsInWindow.center)
        val record = shadowOf(page).nextStartedActivity
        assertEquals("/knowledge/album_release_detail", record.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        assertEquals("r-201", (record.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<*, *>)["id"])

        for ((tab, shows) in listOf(1 to "Abbey Road", 3 to "The Beatles", 4 to "Ada")) {
            touchAtCentre(page.binding.tabLayout.getTabAt(tab)!!.view)
            awaitMain(frame) { page.supportFragmentManager.fragments.any { it.isResumed && it.view?.let { v -> shows in texts(v) } == true } }
        }

        // a search that finds nothing offers its feedback row, with words
        page.binding.etSearch.setText("zzz")
        page.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle() // the new result tabs
        touchAtCentre(page.binding.tabLayout.getTabAt(1)!!.view)
        awaitMain(frame) { shown(page.window.decorView, "没有找到？去反馈") != null }

        // back on the front page the searched words show under 搜索历史; its clear control empties the history, also for the next visit
        touchAtCentre(page.binding.ivClear)
        awaitMain(frame) { shown(page.window.decorView, "zzz") != null && shown(page.window.decorView, "搜索历史") != null }
        touchAtCentre(page.findViewById(R.id.ivClean))
        awaitMain(frame) { shown(page.window.decorView, "zzz") == null && shown(page.window.decorView, "搜索历史") == null }
        val again = Robolectric.buildActivity(SearchActivity::class.java, opens).setup().get()
        awaitMain(frame) { true }
        assertEquals(null, shown(again.window.decorView, "搜索历史"))
    }

    /** An artist whose name holds a capital dotted I (it lowercases to two letters) shows in the 艺术家 tab, the searched part coloured. */
    @Test
    fun artistNameWithADottedCapitalIShowsItsMatchColoured() {
        val page = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        page.binding.etSearch.setText("mimaroglu")
        page.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        touchAtCentre(page.binding.tabLayout.getTabAt(3)!!.view)
        awaitMain(frame) { shown(page.window.decorView, "İlhan Mimaroglu") != null }
        val title = (shown(page.window.decorView, "İlhan Mimaroglu") as TextView).text as Spanned
        assertEquals(6, title.getSpanStart(title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()))
    }

    /** A record taken off the shelves, tapped in the 综合 tab, says it can no longer be viewed. */
    @Test
    fun offlineRecordTappedInTheComprehensiveTabSaysItIsGone() {
        val page = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        page.binding.etSearch.setText("gone")
        page.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitMain(frame) { "Gone Record" in texts(page.window.decorView) }
        touch(page, nodes(page.window.decorView).last { it.texts() == listOf("Gone Record") }.boundsInWindow.center)
        assertTrue(ShadowToast.showedToast("内容已下架，无法查看"))
    }

    /** A suggestion whose lowercase is longer than itself (the Turkish İ) colours the typed words where they stand. */
    @Test
    fun aSuggestionColoursTheTypedWordsWhereTheyStand() {
        val page = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        page.binding.etSearch.setText("bul")
        awaitMain(frame) { shown(page.window.decorView, "İstanbul") != null }
        val text = (shown(page.window.decorView, "İstanbul") as TextView).text as Spanned
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(5 to 8, text.getSpanStart(span) to text.getSpanEnd(span))
    }

    /** Main looper rounds with the clock going on, so Compose draws its frames. */
    private val frame = Duration.ofMillis(20)

    /** A touch at [x], [y] of [page]'s window (see [touchAt]), then 50 ms of Compose's frames. */
    private fun touch(page: Activity, x: Float, y: Float) {
        touchAt(page.window.decorView, x, y)
        awaitMain(Duration.ofMillis(50)) { true }
    }

    private fun touch(page: Activity, at: Offset) = touch(page, at.x, at.y)

    private fun shown(view: View, text: String): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), text) }
        else -> null
    }

    /** The nodes of every Compose content in [view], laid out first (Robolectric draws no frame, in which Compose lays out changed content). */
    private fun nodes(view: View): List<SemanticsNode> = when {
        view is ViewGroup -> (view as? RootForTest)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty() +
            (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts shown in [view], by its text views and its Compose contents. */
    private fun texts(view: View): List<String> = nodes(view).flatMap { it.texts() } + textViews(view)

    private fun textViews(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** History: newest first, a repeated keyword moves to the front, ten at most, kept for the next visit; searches in the favourites stay out. */
    @Test
    fun historyKeepsTheTenNewestDistinctKeywords() {
        val search = searchPage()
        (1..11).forEach { search.performSearch("k$it") }
        search.performSearch("k5")
        val expected = listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2")
        assertEquals(expected, search.searchHistory.value)
        assertEquals(expected, searchPage().searchHistory.value)

        val favourites = RecordSearchViewModel()
        favourites.initParams(isFavorite = true, searchKey = null, choiceMode = false, barcode = null, catno = null)
        favourites.performSearch("mine")
        assertEquals(expected, searchPage().searchHistory.value)
    }
}
