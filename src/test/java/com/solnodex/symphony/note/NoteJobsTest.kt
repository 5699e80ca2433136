package com.solnodex.symphony.note

import android.app.Application
import android.os.Looper
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.config.NetworkConfig
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.OriginStack
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.note.topic.TopicDetailTab
import com.solnodex.symphony.note.topic.TopicNotePagingViewModel
import com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel
import com.solnodex.symphony.post.category.PostCategoryViewModel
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

/** Note jobs through their view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoteJobsTest {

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

    /** Job 14: the topic square lists the server's topics, and a short page ends paging. */
    @Test
    fun topicSquareListsTopics() {
        val viewModel = TopicSquareViewModel(DynaNetworkClient.createApi(DynaCommunityApi::class.java))
        val page = runBlocking { viewModel.loadPage(1, 20) }
        assertEquals(listOf("黑胶入门", "爵士夜"), page.data.map { it.topicTitle })
        assertFalse(page.hasMore)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-sphere/community/topic-list?pageNo=1&pageSize=20")
        })
    }

    /** Job 14 (topic detail): the recommend tab lists the topic's notes, and a want-list change made elsewhere reaches only the note holding that record. */
    @Test
    fun topicDetailListFollowsWantListChanges() {
        val viewModel = TopicNotePagingViewModel(DynaNetworkClient.createApi(DynaCommunityApi::class.java), TopicDetailTab.RECOMMEND)
        viewModel.setup("t-1", autoRefresh = false)
        val page = runBlocking { viewModel.loadPage(1, 20) }
        assertEquals(listOf("n-1", "n-2"), page.data.map { it.noteId })
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-sphere/note/topic-relate?topicId=t-1&targetType=0")
        })

        viewModel.applyRelationEvent(
            RecordRelationEvent(listOf("r-9"), 2, ApplyMode.BY_IDS, "other-page", "trace-1", OriginStack.NATIVE)
        )
        waitFor { viewModel.findNoteById("n-1")?.records?.single()?.recordMarkStatus == 2 }
        assertEquals(0, viewModel.findNoteById("n-2")?.records?.single()?.recordMarkStatus)
    }

    /** Job 18: the post aggregation page loads its category tabs from the server. */
    @Test
    fun postAggregationLoadsCategoryTabs() {
        val viewModel = PostCategoryViewModel(DynaNetworkClient.createApi(LegoApiService::class.java))
        viewModel.loadLabels()
        waitFor { viewModel.uiState.value == PostCategoryViewModel.UiState.Success }
        assertEquals(listOf("乐评", "访谈"), viewModel.labels.value.map { it.value })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/operation/post-labels") })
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
