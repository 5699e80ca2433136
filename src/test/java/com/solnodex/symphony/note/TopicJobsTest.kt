package com.solnodex.symphony.note

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.FragmentActivity
import com.solnodex.component.account.all
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startSignedIn
import com.solnodex.component.account.texts
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.topic.TopicDetailActivity
import com.solnodex.symphony.note.topic.square.TopicSquareActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.HostStandIns

/** Topics, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TopicJobsTest {

    @Before
    fun signIn() {
        // A frame waits for the clock (a list's refresh header turns endlessly; frames due at once would never let the looper idle)
        ShadowChoreographer.setPaused(true)
        startSignedIn()
    }

    @After
    fun backToGuest() {
        signOut() // waits for the guest session, which would otherwise arrive in the next test
    }

    /** The square (route /topic/square) lists the server's topics; a card opens its topic's page, where following it reaches the server. */
    @Test
    fun squareListsTopicsAndACardOpensOneToFollow() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/topic/square", emptyMap())
        val squarePage = Robolectric.buildActivity(TopicSquareActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val square = squarePage.get()
        awaitMain(Duration.ofMillis(10)) { "爵士夜" in nodes(square).flatMap { it.texts() } }
        assertEquals(1, HostStandIns.backendRequests().count { it.startsWith("GET /dyna-sphere/community/topic-list?pageNo=1") })

        tap(nodes(square), "黑胶入门")
        val opened = shadowOf(square).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, opened.component?.className)
        squarePage.pause().stop().destroy()
        val detailPage = Robolectric.buildActivity(TopicDetailActivity::class.java, opened).setup()
        val detail = detailPage.get()
        awaitMain(Duration.ofMillis(10)) { nodes(detail).any { "关注" in it.texts() && SemanticsActions.OnClick in it.config } }
        tap(nodes(detail), "关注")
        awaitMain(Duration.ofMillis(10)) { HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/topic-subscribe?topicId=t-1&subscribeStatus=1") } }
        detailPage.pause().stop().destroy()
        awaitMain(Duration.ofMillis(10)) { true }
    }

    /** The page's Compose nodes, laid out first (Robolectric draws no frame, in which Compose lays out changed content). */
    private fun nodes(page: FragmentActivity): List<SemanticsNode> =
        composeRoot(page.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Taps the innermost clickable node holding [text], half a second after the last tap (the app drops quicker ones). */
    private fun tap(nodes: List<SemanticsNode>, text: String) {
        Thread.sleep(500)
        nodes.last { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitMain(Duration.ofMillis(10)) { true }
    }
}
