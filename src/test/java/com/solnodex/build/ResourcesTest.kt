package com.solnodex.build

import android.app.Application
import com.solnodex.symphony.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The resource APK that tools/prepare.py links is the one the app runs with, ids as the first commit had them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun appResourcesKeepTheFirstCommitsIds() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("Symphony", res.getString(R.string.app_name))
        assertEquals(0x7f010034, R.anim.no_animation)
        assertEquals("no_animation", res.getResourceEntryName(0x7f010034))
    }
}
