package com.solnodex.component.account

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import coil3.compose.AsyncImagePainter
import com.liulishuo.okdownload.OkDownload
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.config.NetworkConfig
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.data.solnodex.interceptor.HttpInterceptors
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.compiler.RouteTable
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.therouter.InnerTheRouterContentProvider
import com.therouter.router.initedRouteMap
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import splitties.init.injectAsAppCtx
import standin.HostStandIns

// What the job tests share beyond the account: the stand-ins (started before each test's application by
// standin.StandInsBeforeApp), TheRouter, the main looper, taps and links.

/** Forgets what earlier tests wrote to the stand-ins and points the app's network client at the backend stand-in. */
internal fun useBackendStandIn() {
    HostStandIns.reset()
    val app = RuntimeEnvironment.getApplication()
    app.injectAsAppCtx()
    // with the session parameters (userId, authCookie) that the app's own client adds to each request
    val session = listOf(HttpInterceptors.authCookieInterceptor())
    DynaNetworkClient.initialize(NetworkConfig(baseUrl = System.getProperty(HostStandIns.API_HOST)!!, interceptors = session), app)
}

/** Starts TheRouter as the manifest's provider does, and waits for its route map (loaded off the main thread). */
internal fun startTheRouter() {
    Robolectric.setupContentProvider(InnerTheRouterContentProvider::class.java, "com.solnodex.symphony.therouter.TheRouteContentProvider")
    val deadline = System.currentTimeMillis() + 10_000
    while (!initedRouteMap && System.currentTimeMillis() < deadline) Thread.sleep(10)
}

/**
 * Before a job test on MainApp: forgets the stand-ins' earlier writes, starts TheRouter, registers the app's route table
 * and frees Compose's dispatcher if an earlier test left it stuck.
 */
internal fun startAppRoutes() {
    HostStandIns.reset()
    startRoutes()
}

/** As [startAppRoutes], keeping what the stand-ins hold. */
internal fun startRoutes() {
    startTheRouter()
    RouteTable.init()
    unstickComposeDispatcher()
}

/** Runs the main looper until [done] holds (network answers arrive on other threads); with a [step], its clock goes on by that much a round. */
internal fun awaitMain(step: Duration? = null, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Compose's main dispatcher is one per JVM and posts its work to the main looper once, behind an "already posted" flag.
 * When an earlier test ended with that post pending, Robolectric dropped it with the looper's queue and the flag stayed
 * set: no recomposition or LaunchedEffect would run again in this JVM (a device never drops the queue). If a flag is
 * set (the looper is fresh at a test's start, so nothing of it is pending), clears the flags and posts anew, so the
 * queued work runs.
 */
internal fun unstickComposeDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val flags = listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")
        .map { AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true } }
    if (flags.none { it.getBoolean(dispatcher) }) return
    flags.forEach { it.setBoolean(dispatcher, false) }
    dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
}

/**
 * A finger put down and lifted at [x], [y] of [root]'s window, which hands it to the topmost view there, half a second
 * after the last tap (the app drops taps within 300 ms of the last, by wall clock); then runs the main looper.
 */
internal fun touchAt(root: View, x: Float, y: Float) {
    Thread.sleep(500)
    val now = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        MotionEvent.obtain(now, now, it, x, y, 0).apply { root.dispatchTouchEvent(this); recycle() }
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** A touch at the centre of [view] through its window, as [touchAt]: a view covering it takes the touch, a disabled one takes no click. */
internal fun touchAtCentre(view: View) {
    shadowOf(Looper.getMainLooper()).idle() // the frame a user sees before touching: what changed is laid out
    val at = IntArray(2).also(view::getLocationInWindow)
    touchAt(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f)
}

/**
 * Starts MainActivity and, once its home shows the navigation config's bottom tabs, touches the tab [title] as a user
 * does; gives the home and that tab's page container.
 */
internal fun homeTab(title: String): Pair<ActivityController<MainActivity>, MainPageContainerFragment> {
    val home = Robolectric.buildActivity(MainActivity::class.java).setup()
    val main = { home.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.primaryNavigationFragment as? MainFragment }
    val label = { main()?.view?.findViewById<View>(R.id.nav_view)?.let { shownText(it, title) } }
    awaitMain { label() != null }
    touchAtCentre(label()!!)
    val tab = { main()!!.childFragmentManager.fragments.filterIsInstance<MainPageContainerFragment>().firstOrNull { it.isResumed && it.tabInfo.title == title } }
    awaitMain { tab() != null }
    return home to tab()!!
}

private fun shownText(view: View, text: String): View? = when {
    view is TextView && view.isShown && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
    else -> null
}

/** Clicks [view] half a second after the last tap (the app drops taps within 300 ms of the last, by wall clock) and runs the main looper. */
internal fun click(view: View) {
    Thread.sleep(500)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks [view] as [click] does and returns the page [page] started. */
internal fun clickOpens(page: Activity, view: View): Intent {
    click(view)
    return shadowOf(page).nextStartedActivity
}

/** The app's link to the page of [pagePath] with [param] (JSON). */
internal fun deepLink(pagePath: String, param: String = "{}"): String =
    "dyna://app?params=" + Uri.encode("""{"actionType":"page","pagePath":"$pagePath","param":$param}""")

/** The app sets the downloader's singleton once per process; each test's app graph sets it again. */
internal fun forgetTheDownloader() = OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)

/** The device's network has passed the system's internet check (Robolectric's default network has not). */
internal fun deviceOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

internal fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

internal fun SemanticsNode.texts(): List<String> =
    all().flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

/** The Compose content of [activity] as a user sees it (merged semantics), or node by node ([merged] false). */
internal fun composeRoot(activity: Activity, merged: Boolean = true, measure: Boolean = false): SemanticsNode {
    fun find(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    val owner = find(activity.window.decorView)!!.apply { if (measure) measureAndLayoutForTest() }.semanticsOwner
    return if (merged) owner.rootSemanticsNode else owner.unmergedRootSemanticsNode
}

/**
 * The content descriptions of [activity]'s Compose images whose picture coil has loaded (their AsyncImagePainter reached Success).
 * Measures first, as a device's frame does: coil starts a load once its image is measured, and with paused frames nothing else measures new nodes.
 */
internal fun loadedImages(activity: Activity): List<String> = composeRoot(activity, merged = false, measure = true).all().filter { node ->
    node.layoutInfo.getModifierInfo().any { info ->
        // coil's image node measures the image: it is the layout modifier node of its coordinator
        val painter = runCatching {
            val imageNode = info.coordinates.javaClass.getMethod("getLayoutModifierNode").invoke(info.coordinates)
            imageNode.javaClass.getMethod("getPainter").invoke(imageNode)
        }.getOrNull()
        (painter as? AsyncImagePainter)?.state?.value is AsyncImagePainter.State.Success
    }
}.flatMap { it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }

/** Taps the innermost node of [activity]'s Compose content that shows [text] and takes clicks, as [click] taps a view. */
internal fun tapText(activity: Activity, text: String) {
    Thread.sleep(500)
    composeRoot(activity).all().last { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Signs user [uid] in as the app's login does; [signOut] goes back to a guest. */
internal fun signIn(uid: Long) = UserController.onLoginSuccess(
    UserInfo(uid, "cookie-$uid", "Vinyl Fan", null, 1, 4, null, null, null, null, null, null, 0, 0, null, 0, null, 0),
    isLogin = true,
)

/** Before a job test of a signed-in user on MainApp: as [startAppRoutes], the device online and the stand-in's user 7001 signed in. */
internal fun startSignedIn() {
    dropStaleGuestLogin()
    startAppRoutes()
    deviceOnline()
    signIn(7001)
}

internal fun signOut() {
    if (UserController.isLoginUser()) UserController.logout()
    awaitMain { UserController.isVisitor() && !UserController.isGuestLoginRequired() }
}
