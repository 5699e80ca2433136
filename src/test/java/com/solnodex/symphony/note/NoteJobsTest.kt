package com.solnodex.symphony.note

import com.solnodex.component.account.awaitMain
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.OriginStack
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import com.solnodex.symphony.note.details.NoteDetailsViewModel.NoteDetailsPageState
import com.solnodex.symphony.note.feed.CommunityFeedPagingSource
import com.solnodex.symphony.note.feed.NoteFeedAdapter
import com.solnodex.symphony.note.feed.NoteFeedFragment
import com.solnodex.symphony.note.feed.PagingDataCollector
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.note.topic.TopicDetailTab
import com.solnodex.symphony.note.topic.TopicNotePagingViewModel
import com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel
import com.solnodex.symphony.post.category.PostCategoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** Note jobs through their view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NoteJobsTest {

    @Before
    fun backend() {
        // Drops the stale guest login before startAppRoutes, so the app starts from the login
        // state this leaves rather than one carried over from an earlier test.
        dropStaleGuestLogin()
        startAppRoutes()
    }

    /**
     * Lets the guest login begun during setup finish before the next test's setup runs.
     */
    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** The topic square lists the server's topics, and a short page ends paging. */
    @Test
    fun topicSquareListsTopics() {
        val viewModel = TopicSquareViewModel(DynaNetworkClient.createApi(DynaCommunityApi::class.java))
        val page = runBlocking { viewModel.loadPage(1, 20) }
        assertEquals(listOf("黑胶入门", "爵士夜"), page.data.map { it.topicTitle })
        assertFalse(page.hasMore)
        // The request is matched by prefix, so any query parameters after pageSize=20 do not
        // affect the check.
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-sphere/community/topic-list?pageNo=1&pageSize=20")
        })
    }

    /** Topic detail: the recommend tab lists the topic's notes, and a want-list change made elsewhere reaches only the note holding that record. */
    @Test
    fun topicDetailListFollowsWantListChanges() {
        val viewModel = TopicNotePagingViewModel(DynaNetworkClient.createApi(DynaCommunityApi::class.java), TopicDetailTab.RECOMMEND)
        // With autoRefresh off, the page checked below comes from the explicit loadPage call.
        viewModel.setup("t-1", autoRefresh = false)
        val page = runBlocking { viewModel.loadPage(1, 20) }
        assertEquals(listOf("n-1", "n-2"), page.data.map { it.noteId })
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-sphere/note/topic-relate?topicId=t-1&targetType=0")
        })

        // Marks record r-9 with status 2 by its id, as an event coming from another page. Only n-1
        // holds r-9, so n-1's single record should change to 2 while n-2's record stays at 0.
        viewModel.applyRelationEvent(
            RecordRelationEvent(listOf("r-9"), 2, ApplyMode.BY_IDS, "other-page", "trace-1", OriginStack.NATIVE)
        )
        // The event is applied asynchronously, so the new status is awaited on the main looper
        // instead of being read at once.
        awaitMain { viewModel.findNoteById("n-1")?.records?.single()?.recordMarkStatus == 2 }
        assertEquals(0, viewModel.findNoteById("n-2")?.records?.single()?.recordMarkStatus)
    }

    /** The post aggregation page loads its category tabs from the server. */
    @Test
    fun postAggregationLoadsCategoryTabs() {
        val viewModel = PostCategoryViewModel(DynaNetworkClient.createApi(LegoApiService::class.java))
        // loadLabels returns before the labels arrive, and uiState reaches Success only after the
        // response is handled.
        viewModel.loadLabels()
        awaitMain { viewModel.uiState.value == PostCategoryViewModel.UiState.Success }
        assertEquals(listOf("乐评", "访谈"), viewModel.labels.value.map { it.value })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/operation/post-labels") })
    }

    /** The recommend feed with a note card lists the server's notes and topics after the cards; a repeated cursor ends paging. */
    @Test
    fun communityFeedListsNotesAfterTheCards() {
        // The feed holds one card of id 21, and that id appears below as cardIds=21 in the
        // card-multi request. The expected order is the note card first, then the vinyl topic
        // item.
        val feed = NoteFeedFragment.FeedType.Feed("p-1", listOf(UIModel(21, 1, "phone_feed_record_note", 0)))
        val source = CommunityFeedPagingSource(
            DynaNetworkClient.createApi(SearchRecommendApi::class.java),
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
            null,
            feed,
        )
        // Refreshing with a null key loads the first page. The cast makes the test fail if load
        // returned anything other than a Page.
        val first = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals("n-1", (first.data[0] as CrateDiggingListItem.NoteCardItem).card.noteId)
        assertTrue(first.data[1] is CrateDiggingListItem.VinylTopicItem)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/operation/card-multi?cardIds=21&pageNo=1") })

        // Appends with the first page's nextKey. The resulting request carries lastId=n-3, and
        // this page's nextKey is null, which ends paging.
        val next = runBlocking { source.load(PagingSource.LoadParams.Append(first.nextKey!!, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals(null, next.nextKey)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-intell/rec/feed-note?lastId=n-3") })
    }

    /** A page of notes handed to the feed's adapter marks the current user as the one the shown data belongs to. */
    @Test
    fun notesHandedToTheFeedMarkTheCurrentUser() {
        val fragment = NoteFeedFragment()
        // The fragment serves as the adapter's analytics container, and the trailing lambda
        // ignores both of its arguments.
        val adapter = NoteFeedAdapter(NoteFeedFragment.FeedType.Feed("p-1", emptyList()), object : AnalyticsContainerCallback {
            override fun getContainer(): AnalyticsContainer = fragment
        }, 1) { _, _ -> }
        // A one-page Pager over an empty source yields a PagingData value without any network
        // call. Only the hand-over of that value to the collector matters here.
        val notes = runBlocking {
            Pager(PagingConfig(20)) {
                object : PagingSource<Int, NoteDetailsEntity>() {
                    override suspend fun load(params: LoadParams<Int>) = LoadResult.Page<Int, NoteDetailsEntity>(emptyList(), null, null)
                    override fun getRefreshKey(state: PagingState<Int, NoteDetailsEntity>): Int? = null
                }
            }.flow.first()
        }
        // emit runs on Dispatchers.Main, which under Robolectric advances only while awaitMain
        // runs the main looper.
        val collecting = GlobalScope.launch(Dispatchers.Main) { PagingDataCollector(adapter, fragment).emit(notes) }
        // containerUidMap is a private static field read by reflection, which is why get takes
        // null as its receiver.
        val marks = LoginRefreshHelper::class.java.getDeclaredField("containerUidMap").apply { isAccessible = true }.get(null) as Map<*, *>
        awaitMain { marks.containsKey(fragment.cacheId()) }
        // The mark stored under the fragment's cacheId must be the uid of the current system user.
        assertEquals(LoginRefreshHelper.getCurrentSystemUserUid(), marks[fragment.cacheId()])
        // Cancels the job so the collection launched in GlobalScope does not outlive the test.
        collecting.cancel()
    }

    /** A note opened by id shows the server's details and comments; a comment sent shows first. */
    @Test
    fun noteDetailsShowNoteAndTakeAComment() {
        val viewModel = NoteDetailsViewModel(
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
            DynaNetworkClient.createApi(DynaFoundationApi::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        // setup accepts a note id with no preloaded details or target comment, and loadNote then
        // fetches the details from the server.
        assertTrue(viewModel.setup(noteId = "n-1", targetCommentId = null, details = null))
        viewModel.loadNote()
        awaitMain { viewModel.noteDetailsPageStatus.value is NoteDetailsPageState.Success }
        assertEquals("第一张黑胶", (viewModel.noteDetailsPageStatus.value as NoteDetailsPageState.Success).details.title)
        // Comments load separately from the details, so they are awaited on their own after the
        // Success state.
        awaitMain { viewModel.commentDisplayState.value.items.isNotEmpty() }
        assertEquals(listOf("好听"), viewModel.commentDisplayState.value.items.map { it.comment.comment })

        // The input has outer spaces and a blank line. The request checked below carries "我也想要
        // 这张": the text is trimmed and the line breaks collapse into one space.
        viewModel.sendContent("  我也想要\n\n这张 ")
        awaitMain { viewModel.commentDisplayState.value.items.size == 2 }
        // The sent comment c-2 is listed ahead of the earlier comment c-1.
        assertEquals(listOf("c-2", "c-1"), viewModel.commentDisplayState.value.items.map { it.comment.commentId })
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-sphere/community/comment/v2") && it.contains("\"noteId\":\"n-1\"") && it.contains("\"text\":\"我也想要 这张\"")
        })
    }
}
