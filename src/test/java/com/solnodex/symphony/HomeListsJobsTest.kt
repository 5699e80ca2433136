package com.solnodex.symphony

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.recyclerview.widget.RecyclerView
import coil3.transition.CrossfadeDrawable
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.homeTab
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/** Home tab lists that page through the server (MainApp): the community feed ends without repeating. */
@RunWith(RobolectricTestRunner::class)
class HomeListsJobsTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** The community feed sub-tab (社区, touched in the bottom tabs) shows each note once (a note's record with the cover the server serves, a note without one no record box); its next page (after the last note) is empty. */
    @Test
    fun communityFeedShowsEachNoteOnce() {
        val tab = homeTab("社区").second
        awaitMain { tab.childFragmentManager.fragments.any { it.isResumed } }
        val feed = tab.childFragmentManager.fragments.first { it.isResumed }
        awaitMain { "黑胶入门" in texts(feed.requireView()) }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val shown = texts(feed.requireView())
        assertEquals(shown.toString(), 1, shown.count { it == "第一张黑胶" })
        assertEquals(shown.toString(), 1, shown.count { it == "黑胶入门" })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-intell/rec/feed-note?lastId=n-3") })
        // The first note's record card draws the 40 px cover the server serves
        val cover = feed.requireView().findViewById<ImageView>(R.id.record_ui_iv_cover)
        awaitMain { ((cover.drawable as? CrossfadeDrawable)?.end ?: cover.drawable).let { it is BitmapDrawable && it.bitmap.width == 40 } }
        // Down the list, a note without a record: its card shows no record box
        feed.requireView().findViewById<RecyclerView>(R.id.recyclerView).run { scrollToPosition(adapter!!.itemCount - 1) }
        awaitMain { showing(feed.requireView(), "唱片店一日") != null }
        val bare = generateSequence(showing(feed.requireView(), "唱片店一日")) { it.parent as? View }.first { it.id == R.id.noteFeedSkeleton }
        assertFalse(bare.findViewById<View>(R.id.releaseCardView).isShown)
    }

    private fun showing(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { showing(group.getChildAt(it), text) } }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() && view.isShown })
        is RootForTest -> view.semanticsOwner.rootSemanticsNode.texts()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
