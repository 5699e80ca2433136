package com.solnodex.symphony

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.deepLink
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.useBackendStandIn
import com.solnodex.component.account.letTheGuestLoginFinish
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.web.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shell's jobs: route dispatch of a deep link, the web page with its JS bridge, the update check. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    /**
     * Route maps must be loaded before any link is dispatched.
     */
    @Before
    fun setUp() = startAppRoutes()

    /**
     * Waits for the guest login, so it does not spill into a later test in this JVM.
     */
    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    /** A dyna:// link opens the native page its path names; a path both route maps hold opens TheRouter's page. */
    @Test
    fun deepLinkOpensTheNativePageOfItsPath() {
        // Only create() runs; the host needs no visible state to start other activities.
        val host = Robolectric.buildActivity(MainActivity::class.java).create().get()
        NavigateRouterManager.navigate(host, deepLink("/user/settings/about"))
        assertEquals(AboutActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        NavigateRouterManager.navigate(host, deepLink("/record/crate_digging"))
        assertEquals(RecordBoxDetailsActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    /** An H5 link whose query carries an encoded address opens the web page with the query as sent. */
    @Test
    fun h5LinkKeepsTheEncodedValuesOfItsQuery() {
        val host = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // The redirect value holds percent-encoded characters; decoding them would change the
        // string compared below.
        val url = "https://whitelisted-one.example/h5/page?redirect=https%3A%2F%2Fwhitelisted-one.example%2Fb%3Fx%3D1%26y%3D2"
        NavigateRouterManager.navigate(host, "dyna://app?params=" + Uri.encode("""{"actionType":"h5","pagePath":"$url"}"""))
        // Exact equality means the URL was neither decoded nor re-encoded on its way to the extra.
        assertEquals(url, shadowOf(host).nextStartedActivity.getStringExtra(WebViewActivity.KEY_URL))
    }

    /** An H5 page loads its URL with the gdBridge object attached. */
    @Test
    fun webPageLoadsWithTheJsBridge() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.KEY_URL, "https://whitelisted-one.example/h5/page")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // Lets the load posted during setup run before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        val webView: WebView = activity.webView!!
        assertEquals("https://whitelisted-one.example/h5/page", shadowOf(webView).lastLoadedUrl)
        assertNotNull(shadowOf(webView).getJavascriptInterface("gdBridge"))
    }

    /** A page's file chooser that no app can serve answers the page with no file instead of crashing. */
    @Test
    fun fileChooserWithNoAppAnswersThePageWithNoFile() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.KEY_URL, "https://whitelisted-one.example/h5/page")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView: WebView = activity.webView!!
        // With this on, Robolectric throws ActivityNotFoundException from startActivity when no
        // activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            // A MIME type no activity in the test environment claims, so the chooser intent cannot
            // resolve.
            override fun getAcceptTypes() = arrayOf("application/x-unopenable")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("application/x-unopenable")
        }
        val answers = mutableListOf<Array<Uri>?>()
        // The callback records every answer, so calling it twice or not at all fails the check
        // below.
        shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { answers += it }, params)
        // Exactly one answer, null, which tells the page that no file was picked.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }

    /** A fullscreen page that switches to the transparent title bar gets light status bar icons. */
    @Test
    fun fullscreenPageOnTheTransparentTitleBarGetsLightStatusBarIcons() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.KEY_URL, "https://whitelisted-one.example/h5/page")
            .putExtra(WebViewActivity.KEY_IS_FULLSCREEN, true)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // animate = false applies the style at once, with no animation to wait out.
        activity.switchTitleBarStyle(showDarkTitleBar = false, animate = false)
        shadowOf(Looper.getMainLooper()).idle()
        // A zero masked value means the light status bar flag is cleared, so the icons are drawn
        // light.
        assertEquals(0, activity.window.insetsController!!.systemBarsAppearance and APPEARANCE_LIGHT_STATUS_BARS)
    }

    /** The stand-in's latest version carries no change log, so the start goes on without a dialog. */
    @Test
    fun updateCheckWithoutChangeLogContinuesTheStart() {
        useBackendStandIn()
        val viewModel = MainViewModel(
            DynaNetworkClient.createApi(DynaFoundationApi::class.java),
            DynaNetworkClient.createApi(SearchRecommendApi::class.java),
        )
        val events = mutableListOf<CheckUpdateEvent>()
        // With Unconfined, the collector starts inside launch, so it is subscribed before
        // checkUpdate emits.
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.checkUpdateEventFlow.collect { events += it } }
        viewModel.checkUpdate()
        // Polls the main looper until the first event arrives.
        awaitMain { events.isNotEmpty() }
        // The list must hold exactly one event; a dialog event or a second emission would fail.
        assertEquals(listOf(CheckUpdateEvent.ContinueStartup), events)
    }
}
