package com.solnodex.symphony.note

import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.fragment.app.FragmentActivity
import com.solnodex.component.account.all
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.details.NoteDetailsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Note details through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NoteDetailsJobsTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** The note route opens the note with its author, title, text and comments on screen. */
    @Test
    fun noteDetailsShowTheNoteAndItsComments() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/note/details", mapOf("id" to "n-1"))
        val controller = Robolectric.buildActivity(NoteDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = controller.get()
        val root = (page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        // Shown: laid out with a height on the page, not only present in the tree.
        val shown = { root.semanticsOwner.unmergedRootSemanticsNode.all().filter { it.boundsInRoot.height > 0f }.flatMap { it.texts() } }
        awaitMain { "好听" in shown() }
        assertTrue(shown().containsAll(listOf("阿乐", "第一张黑胶", "周末淘到的。", "共1条评论")))
        // Closed, so that its like and collect effects (resumed after a real-time delay) don't come back after the test
        controller.pause().stop().destroy()
        awaitMain { true }
    }
}
