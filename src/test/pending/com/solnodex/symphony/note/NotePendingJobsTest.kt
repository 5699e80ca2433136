package com.solnodex.symphony.note

import android.app.Application
import android.os.Looper
import com.solnodex.common.base.NetworkResult
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.config.NetworkConfig
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.NotePublishRequest
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import com.solnodex.symphony.note.details.NoteDetailsViewModel.NoteDetailsPageState
import com.solnodex.symphony.note.publish.NotePublishRepository
import com.solnodex.symphony.note.publish.NotePublishViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx
import standin.HostStandIns

/**
 * Note jobs whose view models wait for the shell (communication, navigate, web): move this file to
 * src/test/java once NoteDetailsViewModel and NotePublishViewModel are in the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotePendingJobsTest {

    @Before
    fun backend() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        HostStandIns.start()
        HostStandIns.reset()
        DynaNetworkClient.initialize(
            NetworkConfig(baseUrl = System.getProperty(HostStandIns.API_HOST)!!),
            RuntimeEnvironment.getApplication(),
        )
    }

    /** Job 12: a note opened by id shows the server's details and its comment list. */
    @Test
    fun noteDetailsShowNoteAndComments() {
        val viewModel = NoteDetailsViewModel(
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
            DynaNetworkClient.createApi(DynaFoundationApi::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        assertTrue(viewModel.setup(noteId = "n-1", targetCommentId = null, details = null))
        viewModel.loadNote()
        waitFor { viewModel.noteDetailsPageStatus.value is NoteDetailsPageState.Success }

        assertEquals("第一张黑胶", (viewModel.noteDetailsPageStatus.value as NoteDetailsPageState.Success).details.title)
        waitFor { viewModel.commentDisplayState.value.items.isNotEmpty() }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-sphere/note/note-detail?noteId=n-1") })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-sphere/community/note-comment?noteId=n-1") })
    }

    /** Job 13: a published note gets its id from the server and shows in my published list. */
    @Test
    fun publishedNoteShowsInMyPublishedList() {
        val communityApi = DynaNetworkClient.createApi(DynaCommunityApi::class.java)
        val viewModel = NotePublishViewModel(
            NotePublishRepository(communityApi, DynaNetworkClient.createApi(DynaFoundationApi::class.java)),
            DynaNetworkClient.createApi(LegoApiService::class.java),
        )
        viewModel.publishNote(
            NotePublishRequest(authCookie = "c", relateIds = emptyList(), text = "第一张黑胶", topicIds = listOf("t-1"))
        )
        waitFor { viewModel.publishState.value is NetworkResult.Success }

        val published = (viewModel.publishState.value as NetworkResult.Success).data
        assertFalse(published.noteId.isNullOrEmpty())
        val list = runBlocking {
            DynaNetworkClient.createApi(SearchRecommendApi::class.java).notePublishList("u-1", "", 20).data
        }
        assertEquals(listOf("第一张黑胶"), list.items?.map { it.text })
        assertEquals(published.noteId, list.items?.single()?.noteId)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }
}
