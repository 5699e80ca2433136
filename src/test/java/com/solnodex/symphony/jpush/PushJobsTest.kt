package com.solnodex.symphony.jpush

import com.solnodex.component.account.deepLink
import com.solnodex.component.account.startAppRoutes
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.helper.PrivacyHelper
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.symphony.welcome.SplashActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns

/** A push notification opens the app, which asks for the notification permission and opens the notification's route. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /** Every page [activity] starts while the main looper runs for [millis]. */
    private fun startedDuring(activity: Activity, millis: Long): List<Intent> {
        val started = mutableListOf<Intent>()
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
            while (true) started += shadowOf(activity).nextStartedActivity ?: break
        }
        return started
    }

    @Test
    fun notificationOpenAsksForThePermissionAndOpensItsRoute() {
        startAppRoutes()
        PrivacyHelper.markPrivacyProtocolAccepted()
        // A fresh install: the push SDK not initialised and its permission prompt not yet shown (another test's home page may have done both in this JVM).
        JPushHelper::class.java.getDeclaredField("jPushInited").apply { isAccessible = true }.setBoolean(JPushHelper, false)
        SpUtils.putValue("KEY_JPUSH_PREMISSION_DIALOG_SHOW", false)
        val route = deepLink("/user/settings/about")
        // The notification's extras as JPush hands them to the launcher page.
        val opened = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra("route_uri", route)
            .putExtra("msg_trace_id", "trace-9")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, opened).setup().get()
        val main = startedDuring(splash, 1_000).single { it.component?.className == MainActivity::class.java.name }

        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val started = startedDuring(home, 3_000)
        // The notification permission is refused here for the first time, which is not final: no settings page.
        assertFalse(started.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
        assertTrue(started.any { it.component?.className == AboutActivity::class.java.name })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/message/feedback") })

        // A Flutter page asks for it again (openNotificationSetting); refused a second time, the system would not ask again: its settings page opens.
        FlutterBoost.instance().getEngine()!!.dartCall("com.goerdyna.audio.flutter", "openNotificationSetting", null, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        assertTrue(startedDuring(home, 500).any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
    }
}
