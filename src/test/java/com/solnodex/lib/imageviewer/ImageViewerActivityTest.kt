package com.solnodex.lib.imageviewer

import com.solnodex.component.account.letTheGuestLoginFinish
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Previewing images: the viewer opens on the chosen one and counts pages. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {

    @Test
    fun opensOnTheChosenFileAndShowsItsPage() {
        val context = RuntimeEnvironment.getApplication()
        val intent = ImageViewerActivity.newIntentFromFiles(context, listOf("/a.jpg", "/b.jpg", "/c.jpg"), 1)
        val activity = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        val counter = activity.findViewById<TextView>(R.id.page_counter)
        assertEquals(View.VISIBLE, counter.visibility)
        assertEquals("2/3", counter.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.business_overlay).visibility)
        letTheGuestLoginFinish() // MainApp's own guest login, so it holds no later test of this JVM
    }
}
