package com.solnodex.symphony.knowledge

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.composeRoot
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.signIn
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAt
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import androidx.activity.ComponentActivity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.FragmentActivity
import com.solnodex.component.account.all
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerBasicEditActivity
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import org.robolectric.Shadows.shadowOf
import androidx.paging.PagingSource
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterMenu
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishViewModel
import com.solnodex.symphony.knowledge.records.goods.GoodsListUIState
import com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListViewModel
import com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionViewModel
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel
import com.solnodex.symphony.knowledge.records.want.RecordsWantFragment
import com.solnodex.symphony.knowledge.records.want.RecordsWantListPagingSource
import com.solnodex.symphony.knowledge.records.want.RecordsWantListViewModel
import com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.HostStandIns

/** Record jobs through their view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeJobsTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** The upload history lists my uploaded records, and stops paging at the server's total. */
    @Test
    fun uploadHistoryListsMyUploadedRecords() {
        val viewModel = RecordUploadedHistoryViewModel(DynaNetworkClient.createApi(LegoApiService::class.java))
        runBlocking { viewModel.setupData() }
        assertEquals(RecordUploadedHistoryViewModel.UiState.Success, viewModel.uiState.value)
        assertEquals(listOf("Kind of Blue", "Blue Train"), viewModel.recordCards.value.map { it.title })
        assertFalse(viewModel.hasNextCardPage.value)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-melodex/discography/my-upload?pageNo=1&pageSize=30")
        })
    }

    /** A release's merchant goods load with the release's brief above them. */
    @Test
    fun releaseGoodsListLoadsWithTheReleaseBrief() {
        val viewModel = RecordsGoodsListViewModel(
            DynaNetworkClient.createApi(GoodsSaleApi::class.java),
            DynaNetworkClient.createApi(LegoApiService::class.java),
        )
        viewModel.initializeData("r-301")
        awaitMain { viewModel.uiState.value is GoodsListUIState.Success && viewModel.releaseDetail.value != null }

        val goods = (viewModel.uiState.value as GoodsListUIState.Success).data.orEmpty()
        assertEquals(listOf("p-1"), goods.map { it.productId })
        // The server's total (1) is reached on the first page, so there is no more to load.
        assertFalse((viewModel.uiState.value as GoodsListUIState.Success).hasMore)
        assertEquals("Abbey Road", viewModel.releaseDetail.value?.title)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-trade/product/record-list?entityId=r-301&pageNo=1&pageSize=20")
        })
    }

    /** A ranking page opens on the collection it was asked for; tabs switch only within the list. */
    @Test
    fun rankingPageOpensOnTheRequestedCollection() {
        val viewModel = RecordsRankCollectionViewModel(
            DynaNetworkClient.createApi(LegoApiService::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        viewModel.setup("c-1,c-2", "c-2", "119", isAggrTop = false, showRank = true)
        viewModel.loadOverview()
        awaitMain { viewModel.uiState.value == RecordsRankCollectionViewModel.UiState.Success }

        assertEquals(1, viewModel.currentTabIndex.value)
        assertEquals("本周热榜", viewModel.currentCollection.value?.properTitle)
        viewModel.switchTab(5)
        assertEquals(1, viewModel.currentTabIndex.value)
        viewModel.switchTab(0)
        assertEquals("2024 年度榜", viewModel.currentCollection.value?.properTitle)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-lego/operation/collection/overview-list?collectionId=c-2&") && it.contains("contentType=119")
        })
    }

    /**
     * A new record box counts as unsaved once it has a title or records, and picking records again keeps the
     * notes written for those still picked; the signed-in user's publish sends the box under the session's cookie, and
     * the page shows its success with the new box's covers that are not offline, nothing left unsaved.
     */
    @Test
    fun newRecordBoxKeepsNotesAcrossPicksAndPublishes() {
        signIn(7001)
        val page = Robolectric.buildActivity(RecordBoxPublishActivity::class.java).setup()
        val viewModel = ViewModelProvider(page.get())[RecordBoxPublishViewModel::class.java]
        assertFalse(viewModel.hasChanged())
        val first = listOf(RecordEntity(entityId = "r-1"), RecordEntity(entityId = "r-2"))
        viewModel.recordPickerResult(first)
        viewModel.updateRecord(first[0], "  必听 ")
        assertTrue(viewModel.hasChanged())

        viewModel.recordPickerResult(listOf(RecordEntity(entityId = "r-3"), RecordEntity(entityId = "r-1")))
        assertEquals(listOf("r-3" to null, "r-1" to "必听"), viewModel.groupRecordItems.value.map { it.entityId to it.taodieDes })
        viewModel.updateCollectionName("爵士入门")
        // as the page's 发布 button does
        viewModel.publishCollection(page.get())
        awaitMain { "发布成功" in composeRoot(page.get()).texts() }
        val sent = HostStandIns.backendRequests().single { it.startsWith("POST /dyna-melodex/gallery/record-box/freedom-publish") }
        assertTrue(sent.contains("\"authCookie\":\"cookie-7001\"") && sent.contains("\"title\":\"爵士入门\""))
        assertTrue(sent.contains("""[{"entityId":"r-3","recDesc":""},{"entityId":"r-1","recDesc":"必听"}]"""))
        assertEquals("b-10", viewModel.pubRecordBoxId)
        assertEquals(listOf(System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/') + "/oss/front.jpg"), viewModel.pubCoverUrls)
        assertFalse(viewModel.hasChanged())
        page.pause().stop().destroy()
        signOut()
    }

    /** The want tab's first page lists the wanted records and hands its sort menu to the tab. */
    @Test
    fun wantListFirstPageCarriesTheSortMenu() {
        var menu: RecordFilterMenu? = null
        val source = RecordsWantListPagingSource(null, 777, {}, { menu = it })
        val page = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 30, false)) }

        assertEquals(listOf("r-401", "r-402"), (page as PagingSource.LoadResult.Page).data.map { it.entityId })
        assertEquals(null, page.nextKey)
        assertEquals(listOf(1, 2), menu?.sortItems?.map { it.code })
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-melodex/gallery/want-list?isDisplayBar=1&pageNo=1&pageSize=30")
        })
    }

    /** The want list opened on its own, outside the tab container, is the all tab: it pages and takes the sort menu. */
    @Test
    fun wantListOpenedOnItsOwnIsTheAllTab() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val want = RecordsWantFragment.getInstance(null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, want).commitNow()
        val list = ViewModelProvider(want)[RecordsWantListViewModel::class.java]
        awaitMain { list.sortInfos.value.isNotEmpty() }
        assertEquals(listOf(1, 2), list.sortInfos.value.map { it.code })
    }

    /**
     * The owner's store basics load from the store detail; an edited name goes out for audit; the page's region
     * is picked province → city → district from the server's regions.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp") // the page's region field lies below a smaller screen's fold
    fun storeOwnerSubmitsEditedBasicsForAudit() {
        val viewModel = RecordStoreOwnerBasicViewModel(
            RecordStoreOwnerRepository(
                DynaNetworkClient.createApi(DynaCommunityApi::class.java),
                DynaNetworkClient.createApi(DynaFoundationApi::class.java),
            )
        )
        viewModel.initialize(RecordStoreOwnerPage.BASIC, "s-1", null, RecordStoreOwnerActivityMode.CREATE)
        awaitMain { viewModel.uiState.value.basic.name.isNotEmpty() && !viewModel.uiState.value.isBasicLoading }
        assertFalse(viewModel.shouldConfirmBasicExit())

        viewModel.updateBasicName("黑胶小馆二店")
        assertTrue(viewModel.shouldConfirmBasicExit())
        viewModel.submitBasic()
        awaitMain { HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/marketplace/owner/store/submit-audit") } }
        val sent = HostStandIns.backendRequests().first { it.startsWith("POST /dyna-sphere/marketplace/owner/store/submit-audit") }
        assertTrue(sent.contains("\"name\":\"黑胶小馆二店\"") && sent.contains("\"entityId\":\"s-1\""))

        // The page (route /record/store_owner_basic_edit) picks its region from the server's regions level by level
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/record/store_owner_basic_edit", mapOf("storeId" to "s-1"))
        val page = Robolectric.buildActivity(RecordStoreOwnerBasicEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { "上海市-上海市-徐汇区" in composeRoot(page).texts() }
        touch(page, "上海市-上海市-徐汇区")
        val opened = mutableListOf<Pair<ComponentActivity, Int>>()
        var level: ComponentActivity = page
        for (name in listOf("广东省", "深圳市", "南山区")) {
            val started = checkNotNull(shadowOf(level).nextStartedActivityForResult)
            opened += level to started.requestCode
            level = Robolectric.buildActivity(RecordStoreOwnerRegionSelectActivity::class.java, started.intent).setup().get()
            awaitMain(Duration.ofMillis(10)) { name in laidOut(level).texts() }
            touch(level, name)
        }
        assertTrue(level.isFinishing && HostStandIns.backendRequests().any { it.startsWith("GET /dyna-foundation/tool/region/children?parentCode=440300") })
        // each level hands the district picked up to the one that opened it (by request code: Robolectric's receiveResult
        // matches intents without their extras, so it cannot tell the levels' intents apart)
        opened.reversed().forEach { (caller, code) -> caller.activityResultRegistry.dispatchResult(code, Activity.RESULT_OK, shadowOf(level).resultIntent); level = caller }
        awaitMain { "广东省-深圳市-南山区" in composeRoot(page).texts() }
    }

    /** [page]'s Compose content laid out first: Robolectric draws no frame, and a lazy list composes its rows as it lays out. */
    private fun laidOut(page: Activity): SemanticsNode {
        fun find(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(page.window.decorView)!!.measureAndLayoutForTest()
        return composeRoot(page)
    }

    /** Touches the centre of the innermost clickable node of [page] showing [text] (see [touchAt]). */
    private fun touch(page: Activity, text: String) {
        val centre = laidOut(page).all().last { SemanticsActions.OnClick in it.config && text in it.texts() }.boundsInWindow.center
        touchAt(page.window.decorView, centre.x, centre.y)
    }
}
