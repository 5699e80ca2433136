/*
 * Starts TheRouter before each test and waits on the main looper so its route map is loaded. One
 * test opens a registered path with typed params and checks the started intent. The other opens an
 * unknown path and checks that DynaRouter reports it as not handled and starts no activity.
 */
package com.solnodex.lib.router

import com.solnodex.component.account.startTheRouter
import android.app.Activity
import android.app.Application
import com.solnodex.symphony.route.core.DynaRouteResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Routes registered at start by the generated a/RouterMap__ classes, opened through DynaRouter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynaRouterTest {
    private lateinit var activity: Activity

    @Before
    fun startAndWaitForRouteMap() {
        // the start creates TheRouter's provider of the manifest, as Android does; it calls TheRouter.init,
        // which loads the route map off the main thread
        startTheRouter()
        // Drains work posted back to the main thread, so routes are present before any navigation.
        ShadowLooper.idleMainLooper()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun routeOpensItsActivityWithTheParams() {
        // Extras are carried by name: a string "from" and an int "count".
        DynaRouter.build(LibRouterPath.TEST_ACTIVITY).withString("from", "tools").withInt("count", 3).navigation(activity)
        // Lets a start request posted to the main looper run before the intent is read.
        ShadowLooper.idleMainLooper()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LibRouterTestActivity::class.java.name, intent.component?.className)
        assertEquals("tools", intent.getStringExtra("from"))
        assertEquals(3, intent.getIntExtra("count", 0))
    }

    @Test
    fun unregisteredPathIsNotHandledAndOpensNothing() {
        // Asks for a result object rather than navigating blindly, so the unhandled case can be
        // asserted.
        val result = DynaRouter.navigationResult(activity, "/nowhere/page", null)

        assertTrue(result is DynaRouteResult.NotHandled)
        // nextStartedActivity is null when no activity was started from this host.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
