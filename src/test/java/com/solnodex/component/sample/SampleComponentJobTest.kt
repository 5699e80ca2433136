/*
 * Starts TheRouter in a plain Application, then drives SampleActivity through two taps: the first
 * must leave a success message in its result text, and the second must start SampleDetailActivity
 * with a title and id. Both checks read state right after the taps.
 */
package com.solnodex.component.sample

import com.solnodex.component.account.startTheRouter
import com.solnodex.component.account.touchAtCentre
import android.app.Application
import android.widget.Button
import android.widget.TextView
import com.solnodex.component.sample.impl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The sample component: its page calls the service TheRouter provides and opens the detail page by route. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SampleComponentJobTest {

    @Test
    fun pageCallsItsServiceAndOpensTheDetailRoute() {
        // Registers the routes and services before the page is built, so its button can resolve
        // the service.
        startTheRouter()
        ShadowLooper.idleMainLooper()
        val activity = Robolectric.buildActivity(SampleActivity::class.java).setup().get()

        // The result text is read straight after the tap, so the service call must finish within
        // the click.
        touchAtCentre(activity.findViewById<Button>(R.id.btnCallService))
        val result = activity.findViewById<TextView>(R.id.tvResult).text.toString()
        assertTrue(result, result.startsWith("✅ 服务调用成功"))

        touchAtCentre(activity.findViewById<Button>(R.id.btnNavigate))
        // Runs tasks queued on the main looper, so the route's start request is recorded before it
        // is read.
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SampleDetailActivity::class.java.name, intent.component?.className)
        assertEquals("从主页跳转", intent.getStringExtra("title"))
        // A missing extra would read as the default 0 and fail.
        assertEquals(123, intent.getIntExtra("id", 0))
    }
}
