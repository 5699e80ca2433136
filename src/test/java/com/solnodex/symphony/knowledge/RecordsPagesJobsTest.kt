package com.solnodex.symphony.knowledge

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.deviceOnline
import com.solnodex.component.account.homeTab
import com.solnodex.component.account.signIn
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.tapText
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAt
import com.solnodex.component.account.touchAtCentre
import com.solnodex.component.account.letTheGuestLoginFinish
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import coil3.transition.CrossfadeDrawable
import androidx.compose.ui.node.RootForTest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import androidx.lifecycle.ViewModelProvider
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.communication.handler.DiscogsImportSuccessTimeMethodHandler
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionFragment
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionListAdapter
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionListFragment
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
import com.solnodex.symphony.knowledge.records.collection.helper.DiscogsImportHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionAddPopup
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabFragment
import com.solnodex.symphony.knowledge.records.previewaudio.PreviewAudioDetailsViewModel
import com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity
import com.solnodex.symphony.knowledge.scan.result.CoverSearchResultActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.record.RecordUploadedActivity
import com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel
import com.solnodex.symphony.search.SearchActivity
import com.solnodex.symphony.web.DiscogsImportWebViewActivity
import com.solnodex.symphony.web.SymphonyJsObject
import com.solnodex.symphony.web.WebViewActivity
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import androidx.compose.ui.semantics.SemanticsActions
import com.solnodex.component.account.all
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/** Record pages that start from the collection tab or a route, through the app's own start (MainApp) against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class RecordsPagesJobsTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    private fun fragments(parent: Fragment): List<Fragment> = parent.childFragmentManager.fragments.flatMap { listOf(it) + fragments(it) }

    /**
     * The collection tab (a home sub-tab whose page holds phone_record_manage) opens on its first group, 全部,
     * whose list, paged with the first sort of the group's bar and counted by the statistics, holds each record once;
     * a tap on another group's tab shows that group's records, whose sort choice its filter button's sort entry opens
     * and which its edit entry edits. A CD's cover shows through its case mask.
     */
    @Test
    fun collectionTabShowsEachGroupsRecordsOnce() {
        // Frames wait for the clock (which await moves on), so the list's refresh header cannot run it away
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = Page(501, "collection", 2, mutableListOf(UIModel(50, 0, UIModel.TYPE_RECORDS_COLLECTION, 0)))
        val tab = MainPageContainerFragment.getInstance(TabInfo(navId = 9, title = "tab", children = listOf(TabInfo(navId = 91, page = page))), 0)
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The group page that shows (the pager resumes only its current page), its first row and the records it holds
        val group = { fragments(tab).filterIsInstance<RecordsCollectionListFragment>().firstOrNull { it.isResumed } }
        val list = { group()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        val firstRow = { list()?.getChildAt(0)?.let(::composeRoot)?.semanticsOwner?.unmergedRootSemanticsNode?.texts().orEmpty() }
        val records = { (list()?.adapter as ConcatAdapter).adapters.filterIsInstance<RecordsCollectionListAdapter>().single().snapshot().items.map { it.title } }
        await { "Kind of Blue" in firstRow() }
        repeat(100) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS).also { Thread.sleep(5) } }
        assertEquals(listOf("Kind of Blue", "A Love Supreme"), records())
        assertEquals(12, group()!!.viewModel.getStatisticInfo()?.totalCount)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-melodex/gallery/favourite-melodex/list-releases?groupId=-1&sort=4&") })
        // The first record, a CD, draws the cover the server serves, and its case mask over it leaves the cover in sight
        val cd = list()!!.getChildAt(0)
        val cover = cd.findViewById<ImageView>(R.id.record_ui_iv_cover)
        await { ((cover.drawable as? CrossfadeDrawable)?.end ?: cover.drawable).let { it is BitmapDrawable && it.bitmap.width == 40 } }
        val mask = cd.findViewById<ImageView>(R.id.record_ui_iv_mask)
        assertTrue(mask.isShown)
        assertEquals(0, (mask.drawable as BitmapDrawable).bitmap.let { Color.alpha(it.getPixel(it.width / 2, it.height / 2)) })

        val collection = fragments(tab).filterIsInstance<RecordsCollectionFragment>().single().requireView()
        click(collection.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        await { "Blue Train" in firstRow() }
        assertEquals(listOf("Blue Train"), records())
        // The filter button's sort entry (the sort that shows) opens the sort choice, its edit entry edits the group that shows
        // (past the guide of a first entry, which covers the page until skipped)
        tab.requireView().findViewById<View>(R.id.jumpBtn).takeIf { it.isShown }?.let { touchAtCentre(it); await { !it.isShown } }
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        val touchFilterEntry = { id: Int, opens: String ->
            val shown = popups.latestPopupWindow
            touchAtCentre(collection.findViewById(R.id.filterTab))
            await { popups.latestPopupWindow.let { it !== shown && it.contentView.isLaidOut } }
            touchAtCentre(popups.latestPopupWindow.contentView.findViewById(id))
            // (the home's own guide dialog may have started in between)
            var opened: Intent? = null
            await { opened = generateSequence { shadowOf(controller.get()).nextStartedActivity }.firstOrNull { it.getStringExtra(FlutterBoostActivity.EXTRA_URL) == opens }; opened != null }
            opened!!
        }
        touchFilterEntry(R.id.sort, "/records/sort_dialog")
        val edit = touchFilterEntry(R.id.edit, "/user/records_collection/edit").extras!!.get("url_param") as Map<*, *>
        assertEquals(7, (edit["params"] as Map<*, *>)["groupId"])
        controller.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        ShadowLooper.idleMainLooper()
    }

    /**
     * The collection tab's "+" offers search, which opens the record search, and (to a signed-in user) manual
     * entry, whose barcode is checked against the releases the server knows, offering the existing record instead.
     */
    @Test
    fun addPopupSearchesAndManualEntryFindsTheExistingRelease() {
        signIn(7001)
        val tab = hostFragment()
        val row = { id: Int -> RecordsCollectionAddPopup(tab) {}.apply { setupAndShow(tab.requireView()) }.contentView.findViewById<View>(id) }
        touchAtCentre(row(R.id.search))
        assertEquals(SearchActivity::class.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component?.className)

        touchAtCentre(row(R.id.inputRecord))
        val entry = shadowOf(tab.requireActivity()).nextStartedActivity
        val manual = Robolectric.buildActivity(RecordUploadedActivity::class.java, entry).setup().get()
        ShadowLooper.idleMainLooper()
        ViewModelProvider(manual)[RecordUploadedViewModel::class.java].inputBarcodeRes("6901234567892")
        await { manual.supportFragmentManager.findFragmentByTag("existing_records_detected_dialog") != null }
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-intell/soso/melodex-release/keyword/v2") && it.contains("\"barcode\":\"6901234567892\"")
        })
        signOut()
    }

    /** Manual entry's barcode dialog, open when the page is made anew (a rotation), comes back with it. */
    @Test
    fun manualEntryBarcodeDialogOutlivesARotation() {
        val page = Robolectric.buildActivity(RecordUploadedActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        tapText(page.get(), "请输入条形码")
        await { page.get().supportFragmentManager.findFragmentByTag("input_barcode_dialog") != null }
        page.recreate()
        await { page.get().supportFragmentManager.findFragmentByTag("input_barcode_dialog") != null }
    }

    /**
     * Past the login gate, the Discogs import asks the server for the OAuth page, opens it in the app's
     * web page, takes the page's progress report, and the import's finish time refreshes the collection groups.
     */
    @Test
    fun discogsImportOpensTheAuthPageAndFollowsItsProgress() {
        val navigator = MainPageContainerNavigatorViewModel()
        val events = mutableListOf<RecordsCollectionViewModel.UIEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { navigator.uiEventFlow.collect { events += it } }
        navigator.importDiscogs()
        await { events.any { it is RecordsCollectionViewModel.UIEvent.OpenDiscogsImport } }
        val url = events.filterIsInstance<RecordsCollectionViewModel.UIEvent.OpenDiscogsImport>().single().url
        assertEquals("https://www.discogs.com/oauth/authorize?oauth_token=t-77", url)

        val tab = hostFragment()
        DiscogsImportWebViewActivity.startUrl(tab.requireActivity(), url)
        val page = Robolectric.buildActivity(DiscogsImportWebViewActivity::class.java, shadowOf(tab.requireActivity()).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val web = shadowOf(page.webView!!)
        // The page keeps the URL it was given (a host off the white list would go to the browser and finish it); once
        // privacy is accepted (an earlier app of the JVM may have done it) the page's orientation call follows the load.
        assertEquals(url, page.intent.getStringExtra(WebViewActivity.KEY_URL))
        assertFalse(page.isFinishing)
        (web.getJavascriptInterface("gdBridge") as SymphonyJsObject).updateDiscogsImportStatus("""{"isImporting":1,"percent":40}""")
        await { DiscogsImportHelper.discogsStatus.value?.percent == 40 }
        assertEquals(1, DiscogsImportHelper.discogsStatus.value?.isImporting)

        val api = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynaApiEntrypoint::class.java)
        val collection = RecordsCollectionViewModel(api.legoApi)
        collection.fetchRecordsGroup()
        await { collection.groupInfo.value.isNotEmpty() }
        val fetched = collection.groupFetchTime
        Thread.sleep(5)
        val finish = (System.currentTimeMillis() + 60_000).toString()
        DiscogsImportSuccessTimeMethodHandler().handle(MethodCall(DynMethodNames.DISCOGS_IMPORT_SUCCESS_TIME, mapOf("timestamp" to finish)), NoResult)
        await { collection.groupFetchTime > fetched }
    }

    /** The preview route opens the release's preview page, which loads its tracks; tapping one starts it in the player. */
    @Test
    fun previewPageLoadsTheTracksAndStartsOne() {
        deviceOnline()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/record/preview_audio_details", mapOf("id" to "9001"))
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(RecordsPreviewAudioDetailsActivity::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(RecordsPreviewAudioDetailsActivity::class.java, opened).setup().get()
        val viewModel = ViewModelProvider(page)[PreviewAudioDetailsViewModel::class.java]
        await { viewModel.uiState.value == PreviewAudioDetailsViewModel.UiState.Success }
        assertEquals(listOf("Blue Train", "Moment's Notice"), viewModel.audioItem.value?.tracks?.map { it.name })

        // A tap on the second track row (Robolectric draws no frame, in which Compose lays out the rows that came in).
        val root = composeRoot(page.window.decorView)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode
        Thread.sleep(500)
        root.all().last { SemanticsActions.OnClick in it.config && "Moment's Notice" in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        await { MusicPlayManager.currentPlayLiveData.value?.name == "Moment's Notice" }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-melodex/discography/release/preview-track-list?releaseId=9001") })
    }

    /** A track whose id is not a number (t-902) still starts in the player when its row is tapped. */
    @Test
    fun previewPageStartsATrackWhoseIdIsNotANumber() {
        deviceOnline()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/record/preview_audio_details", mapOf("id" to "9002"))
        val page = Robolectric.buildActivity(RecordsPreviewAudioDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        await { ViewModelProvider(page)[PreviewAudioDetailsViewModel::class.java].uiState.value == PreviewAudioDetailsViewModel.UiState.Success }

        val root = composeRoot(page.window.decorView)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode
        Thread.sleep(500)
        root.all().last { SemanticsActions.OnClick in it.config && "Cousin Mary" in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        await { MusicPlayManager.currentPlayLiveData.value?.name == "Cousin Mary" }
    }

    /**
     * The record-box route opens the box's details page, which shows the boxes the server lists; a signed-in
     * user's tap on the box's like button (its count, 12) likes it on the server and the row shows it liked.
     */
    @Test
    fun recordBoxRouteShowsTheBoxes() {
        deviceOnline()
        signIn(7001)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NavigateRouterManager.navigateToPage(host, "/record/crate_digging", mapOf("id" to "b-1"))
        val controller = Robolectric.buildActivity(RecordBoxDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = controller.get()
        val texts = { composeRoot(page.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode.texts() }
        await { "爵士入门" in texts() }
        val viewModel = ViewModelProvider(page)[RecordBoxDetailsViewModel::class.java]
        assertEquals("b-1", viewModel.selectedBox.value?.entityId)
        tapText(page, "12")
        await { "13" in texts() }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/community/entity/like?entityId=b-1&contentType=113&dislike=false") })
        assertTrue(viewModel.getLikeStatusFlow("b-1").value.isFavoriteOrLike)
        // The user leaves: its running cover animations stop, so no Compose frame is left pending for the next page
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
        signOut()
    }

    /**
     * The crate-digging tab (a home sub-tab whose page holds phone_cratedigging) shows its card (the server's
     * picture and link); a tap on it opens the crate-digging room, which shows the record boxes the server deals.
     */
    @Test
    fun crateDiggingCardLeadsToTheRecordBoxes() {
        deviceOnline()
        // home's discover tab, touched in the bottom tabs, then its 淘碟 sub-tab, touched in the tab row
        val (controller, tab) = homeTab("发现")
        val host = controller.get()
        // Frames wait for the clock (which await moves on), so the page's endless animations cannot run it away
        ShadowChoreographer.setPaused(true)
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tabLayout)
        touchAtCentre((0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view }.first { it.findViewById<TextView>(R.id.design_layout_tab_text_normal)?.text == "淘碟" })
        val card = {
            fragments(tab).filterIsInstance<CrateDiggingTabFragment>().firstOrNull()?.view?.let(::composeRoot)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.unmergedRootSemanticsNode?.all()
                ?.firstOrNull { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }
        }
        await { card() != null }

        while (shadowOf(host).nextStartedActivity != null) Unit // what home opened by itself
        val at = card()!!.boundsInWindow.center
        touchAt(host.window.decorView, at.x, at.y)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(CrateDiggingDetailsActivity::class.java.name, opened.component?.className)
        val room = Robolectric.buildActivity(CrateDiggingDetailsActivity::class.java, opened).setup()
        val texts = { composeRoot(room.get().window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.unmergedRootSemanticsNode?.texts().orEmpty() }
        await { "周末淘碟" in texts() }
        // The user leaves both pages: their animations stop, so no Compose frame is left pending for the next test
        room.pause().stop().destroy()
        controller.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        ShadowLooper.idleMainLooper()
    }

    /**
     * The camera entry of home's discover tab opens the scan page, which starts the (stand-in) camera; the EAN-13
     * the camera sees is decoded and searched on the server, and the one release found opens; a recognised cover's
     * results list the records.
     */
    @Test
    fun discoverCameraEntryScansTheBarcodeAndOpensItsRelease() {
        val code = EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 400, 400)
        val image = Bitmap.createBitmap(IntArray(400 * 400) { if (code[it % 400, it / 400]) Color.BLACK else Color.WHITE }, 400, 400, Bitmap.Config.ARGB_8888)
        val file = File.createTempFile("ean13", ".png").apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        System.setProperty("symphony.camera.image", file.path)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // home's discover tab (one of its sub-tabs is the crate-digging page), touched in the bottom tabs, on its first sub-tab
        val (home, tab) = homeTab("发现")
        while (shadowOf(home.get()).nextStartedActivity != null) Unit // what home opened by itself
        touchAtCentre(tab.requireView().findViewById(R.id.cameraBtn))
        val opens = shadowOf(home.get()).nextStartedActivity
        assertEquals(ReleaseScanActivity::class.java.name, opens?.component?.className)
        val controller = Robolectric.buildActivity(ReleaseScanActivity::class.java, opens).setup()
        home.pause().stop().destroy()
        try {
            var opened: Intent? = null
            await { opened = shadowOf(controller.get()).nextStartedActivity; opened != null }
            assertTrue(HostStandIns.backendRequests().any {
                it.startsWith("POST /dyna-intell/soso/melodex-release/keyword/v2") && it.contains("\"barcode\":\"6901234567892\"")
            })
            assertEquals("/knowledge/album_release_detail", opened!!.getStringExtra(FlutterBoostActivity.EXTRA_URL))
            assertEquals("r-201", (opened!!.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<*, *>)["id"])

            // a recognised cover opens its results as the scan page does: the records, with the feedback icon over them
            CoverSearchResultActivity.start(controller.get(), "iq-1", 0)
            val covers = Robolectric.buildActivity(CoverSearchResultActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup()
            val results = covers.get().window.decorView
            await { results.findViewById<RecyclerView>(R.id.rvRecords)?.let { it.isShown && it.childCount > 0 } == true }
            assertTrue(results.findViewById<View>(R.id.ivFeedback).isShown)
            covers.pause().stop().destroy()
        } finally {
            System.clearProperty("symphony.camera.image")
            file.delete()
            controller.pause().stop().destroy()
        }
    }

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** The looper's clock goes on 10 ms a round: the app's requestAsync reads its chained blocks after a delay on it. */
    private fun await(done: () -> Boolean) = awaitMain(Duration.ofMillis(10), done)

    private fun hostFragment(): Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TabFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    class TabFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    private object NoResult : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }
}
