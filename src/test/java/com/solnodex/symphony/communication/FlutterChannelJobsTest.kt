package com.solnodex.symphony.communication

import com.solnodex.component.account.deepLink
import com.solnodex.component.account.startAppRoutes
import androidx.fragment.app.FragmentActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostFadeAnimActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Flutter pages and the Flutter->native calls on the app's method channel. */
@RunWith(RobolectricTestRunner::class)
class FlutterChannelJobsTest {

    companion object {
        private const val CHANNEL = "com.goerdyna.audio.flutter"
    }

    /** What the app answered to one call from the stand-in Dart side. */
    private class Answer : MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        var notImplemented = false
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
        override fun notImplemented() { notImplemented = true }
    }

    private fun dartCall(method: String, arguments: Any?): Answer =
        Answer().also { FlutterBoost.instance().getEngine()!!.dartCall(CHANNEL, method, arguments, it); ShadowLooper.idleMainLooper() }

    @Before
    fun setUp() = startAppRoutes()

    /** A call on the channel reaches its handler and the answer comes back; an unknown method is not implemented. */
    @Test
    fun preferenceSetByFlutterIsReadBackOverTheChannel() {
        dartCall("setPreference", mapOf("key" to "kMobileNetPreference", "value" to "1"))
        assertEquals("1", dartCall("getPreference", mapOf("key" to "kMobileNetPreference")).value)
        assertEquals("ROUTER_ERROR", dartCall("getPreference", mapOf("key" to " ")).error)
        assertTrue(dartCall("noSuchMethod", null).notImplemented)
    }

    /** bridge.invoke route.open opens the native page of the uri and answers ok with the caller's trace id; an unknown bridge name answers METHOD_NOT_FOUND. */
    @Test
    fun bridgeInvokeOpensTheRouteAndAnswersWithTheTraceId() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val uri = deepLink("/user/settings/about")
        val opened = dartCall("bridge.invoke", mapOf("name" to "route.open", "traceId" to "t-1", "payload" to mapOf("uri" to uri)))

        assertEquals(mapOf("success" to true, "data" to true, "traceId" to "t-1"), opened.value)
        assertEquals(AboutActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        val unknown = dartCall("bridge.invoke", mapOf("name" to "route.close", "traceId" to "t-2")).value as Map<*, *>
        assertEquals("METHOD_NOT_FOUND", unknown["code"])
        assertEquals("t-2", unknown["traceId"])
    }

    /** Handlers whose rules matter: a guest never sees the sell entry; a missing cache id is an error, not null. */
    @Test
    fun handlerRulesForGuestsAndMissingData() {
        assertEquals(false, dartCall("releaseSellEntryVisible", mapOf("releaseId" to "r-1")).value)
        assertEquals("CACHE_NOT_FOUND", dartCall("getCachedData", mapOf("cacheId" to "none")).error)
        assertEquals("INVALID_ROUTER", dartCall("openNativeRouter", mapOf("routerStr" to "")).error)
    }

    /** A start config opens its Flutter container with the page path and arguments; a fade config takes the fade container. */
    @Test
    fun startConfigOpensTheFlutterPageWithItsArguments() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FlutterActivityStartConfig.ImageViewerConfig(listOf("https://img.example/1.jpg"), 0).start()

        val intent = shadowOf(page).nextStartedActivity
        assertEquals(FlutterBoostFadeAnimActivity::class.java.name, intent.component?.className)
        assertEquals("/common/imageViewer/fade", intent.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val params = intent.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<String, Any?>
        assertEquals(mapOf("images" to listOf("https://img.example/1.jpg"), "index" to 0), params)
    }
}
