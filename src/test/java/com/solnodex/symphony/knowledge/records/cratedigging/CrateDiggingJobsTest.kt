/*
 * Drives the crate-digging tab, record-box details, crate-digging room and timeline detail view
 * models under Robolectric, with each API built by DynaNetworkClient. Each test builds a view
 * model, starts it with setup or setupData, and waits with awaitMain until its state flows settle.
 * It then checks the exposed lists and the backend request lines that
 * HostStandIns.backendRequests() returns as "METHOD /path?query". dropStaleGuestLogin and
 * startAppRoutes run before every test, in that order, and letTheGuestLoginFinish runs after each.
 */
package com.solnodex.symphony.knowledge.records.cratedigging

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailPageState
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailReadyState
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns
import java.time.Duration

/** Crate-digging jobs through their view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CrateDiggingJobsTest {

    /**
     * Runs before each test, so every view model below starts from the same login and route setup.
     */
    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    /**
     * Runs after each test, including one whose assertions failed.
     */
    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /**
     * The tab requests its page's cards (the search card on top becomes the top bar and is not requested),
     * leaves out a topic card without episodes, then fills the vinyl feed card with records and boxes.
     */
    @Test
    fun crateDiggingTabListsCardsAndVinylFeed() {
        // The three APIs are created in the order the constructor takes them; swapping two would
        // not compile only if their types differ, so keep the order.
        val viewModel = CrateDiggingTabViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(SearchRecommendApi::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        // Cards are given by id and position: 10 is the search card, 11 crate digging, 13 a topic,
        // 12 the vinyl feed. The request is expected as 11,13,12, following position and skipping
        // 10, while the list keeps only 11 and 12.
        val page = Page(7, "淘碟", 0, mutableListOf(
            UIModel(10, 0, "phone_search", 0), UIModel(11, 1, "phone_cratedigging", 0),
            UIModel(13, 2, "phone_topic_single", 0), UIModel(12, 3, "phone_vinyl_feed", 0),
        ))
        // setupData suspends, so runBlocking keeps the test thread until it returns; later loads
        // are still awaited below.
        runBlocking { viewModel.setupData(page) }
        // The vinyl feed is filled after the cards, so a box item showing up means the list is
        // ready for the checks below.
        awaitMain { viewModel.listItems.value.any { it is CrateDiggingListItem.VinylRecordBoxItem } }

        val items = viewModel.listItems.value
        // Success together with a shown top search bar confirms the search card became the bar and
        // not a list card.
        assertEquals(CrateDiggingTabViewModel.UiState.Success, viewModel.uiState.value)
        assertTrue(viewModel.showTopSearchBar.value)
        // Card 13 is absent here although it was requested, since a topic card without episodes is
        // left out.
        assertEquals(listOf(11, 12), items.filterIsInstance<CrateDiggingListItem.CardItem>().map { it.card.cardId })
        assertEquals("黑胶推荐", items.filterIsInstance<CrateDiggingListItem.VinylRecordHeader>().single().title)
        assertEquals("Kind of Blue", items.filterIsInstance<CrateDiggingListItem.VinylRecordItem>().single().uiModel.title)
        assertEquals("Jazz Box", items.filterIsInstance<CrateDiggingListItem.VinylRecordBoxItem>().single().uiModel.title)
        val requests = HostStandIns.backendRequests()
        // The comma list in the query may be sent percent-encoded as %2C, so it is turned back
        // into commas before matching.
        assertTrue(requests.any { it.replace("%2C", ",").startsWith("GET /dyna-lego/operation/card-multi?cardIds=11,13,12&pageNo=1") })
        // An empty lastId and pageSize=20 mark the feed's first page.
        assertTrue(requests.any { it.startsWith("GET /dyna-intell/rec/melodex-record?lastId=&pageSize=20") })
    }

    /** A record box opens on the requested box, with the rest of the list after it, records numbered. */
    @Test
    fun recordBoxDetailsOpensOnTheRequestedBox() {
        val viewModel = RecordBoxDetailsViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
        )
        // Only the box id is given; the five nulls leave the other setup arguments unset.
        viewModel.setup("b-1", null, null, null, null, null)
        awaitMain { viewModel.uiState.value == RecordBoxDetailsViewModel.UiState.Success }

        // The requested box "爵士入门" comes first, ahead of "Blue Note" from the rest of the list.
        assertEquals(listOf("爵士入门", "Blue Note"), viewModel.crateItems.value.map { it.properTitle })
        assertEquals("b-1", viewModel.selectedBox.value?.entityId)
        // indexInSummary numbers the first box's records from zero, so two records give 0 and 1.
        assertEquals(listOf(0, 1), viewModel.crateItems.value[0].recordSummary!!.map { it.indexInSummary })
        // The query parts are matched one by one, so the test does not depend on their order.
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-melodex/gallery/record-box/list?") && it.contains("firstBoxId=b-1") && it.contains("pageNo=1")
        })
    }

    /** A record box opened with the shared-element entry ends its show-in animation once the entry is over. */
    @Test
    fun recordBoxDetailsEndsTheShowInAnimationAfterTheEntry() {
        val viewModel = RecordBoxDetailsViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
        )
        // Shared-element entry is turned on before setup, so the load starts with the show-in
        // animation.
        viewModel.setEnableSharedElement(true)
        viewModel.setup("b-1", null, null, null, null, null)
        // The wait also needs enableSharedElement to have turned false, which marks the entry as
        // over, before the animation flag is checked.
        awaitMain(Duration.ofMillis(100)) { viewModel.uiState.value == RecordBoxDetailsViewModel.UiState.Success && !viewModel.enableSharedElement.value }

        assertFalse(viewModel.isShowInAnimating.value)
    }

    /**
     * Crate-digging room: a guest opening a shared box gets the random boxes with that box first and
     * selected, records numbered, and no request for "my" boxes.
     */
    @Test
    fun crateDiggingRoomOpensOnTheSharedBoxForAGuest() {
        val viewModel = CrateDiggingDetailsViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(DynaCommunityApi::class.java),
        )
        // showMineTab = false is the guest case; only a random-box target is given.
        viewModel.setup(showMineTab = false, mineFirstBoxId = null, targetMyId = null, targetRandomId = "b-7")
        // selectedCrate is awaited apart from Success, because the selection can be set after the
        // state turns Success.
        awaitMain { viewModel.uiState.value == CrateDiggingDetailsViewModel.UiState.Success && viewModel.selectedCrate.value != null }

        assertEquals(listOf("周末淘碟", "Brit Pop"), viewModel.crateItems.value.map { it.properTitle })
        assertEquals("b-7", viewModel.selectedCrate.value?.entityId)
        // A random target leaves the Random tab showing.
        assertEquals(CrateDiggingDetailsViewModel.ShowTab.Random, viewModel.currentShowTab.value)
        assertEquals(listOf(0, 1), viewModel.crateItems.value[0].recordSummary!!.map { it.indexInSummary })
        val requests = HostStandIns.backendRequests()
        // An empty loadedBoxIds and limitNum=10 ask for the first batch, with b-7 placed first.
        assertTrue(requests.any { it.startsWith("GET /dyna-melodex/gallery/record-box/random-list?loadedBoxIds=&limitNum=10&firstBoxId=b-7") })
        // Without the mine tab, no request for my boxes is ever made.
        assertTrue(requests.none { it.contains("/record-box/my-list") })
    }

    /**
     * The timeline detail page loads the days around the chosen date, drops empty past days, ends on
     * (an empty) today when nothing comes after, and lands on the card it was opened from.
     */
    @Test
    fun timelineDetailLandsOnTheOpenedCard() {
        val viewModel = TimelineDetailViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        // The same date string serves as the chosen date and the opened card's date, and it comes
        // back as baseDate in the request.
        val date = "1735689600000"
        viewModel.setup(TimelineDetailArgs("时间轴", date, null, TimelineCardIdentity("t-2", null, 2, "唱片店开业", date), emptyList()))
        // The ready state leaves Loading only once the days are loaded and a target card is
        // resolved.
        awaitMain { viewModel.readyState.value != TimelineDetailReadyState.Loading }

        val state = viewModel.uiState.value
        assertEquals(TimelineDetailPageState.Success, state.pageState)
        // The first day is the chosen date and is not today; the last day is today.
        assertEquals(listOf(date, false, true), listOf(state.days[0].displayDateRaw, state.days[0].isToday, state.days.last().isToday))
        // Two days: the chosen date, with empty past days dropped, and an empty today added
        // because nothing comes after.
        assertEquals(2, state.days.size)
        assertTrue(state.hasMoreBefore && !state.hasMoreAfter)
        val ready = viewModel.readyState.value as TimelineDetailReadyState.Ready
        // The page lands on day 0, event 1, and the next line checks that this event carries t-2.
        assertEquals(listOf(0, 1), listOf(ready.dayIndex, ready.eventIndex))
        assertEquals("t-2", state.days[0].events[1].analyticsEventId)
        assertEquals("唱片店开业", (state.days[0].events[1].cardUiModel as TimelineNarrativeCardUiModel.HeadlineNews).title)
        // neighborDays=2 asks for two days on each side of baseDate.
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-sphere/timeline/around?baseDate=$date&neighborDays=2") })
    }
}
