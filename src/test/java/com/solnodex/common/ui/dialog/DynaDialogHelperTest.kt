/*
 * Shows a confirm dialog from DynaDialogHelper on a Robolectric FragmentActivity through its
 * fragment manager. It runs the main looper so the dialog's window and views exist, then taps
 * confirm through the window as a user would. A second test recreates the activity and checks that
 * any restored DynaConfigDialog is not left showing. A third test checks when recordArchiveLabel
 * gives a label. Each dialog test first injects the application as the app context.
 */
package com.solnodex.common.ui.dialog

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.solnodex.common.ui.R
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.component.account.touchAtCentre
import com.solnodex.functional.ui.record.recordArchiveLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynaDialogHelperTest {

    @Test
    fun confirmDialogShowsItsTextsAndConfirmRunsTheCallbackAndCloses() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        // setup() moves the activity to resumed, so its fragment manager can commit the dialog.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = 0
        val dialog = DynaDialogHelper.createConfirmDialog(title = "删除", content = "确定删除吗") { confirmed++ }
        dialog.show(activity.supportFragmentManager, "confirm")
        // show() commits its transaction asynchronously, and idling runs it so requireDialog finds
        // a dialog with a window.
        ShadowLooper.idleMainLooper()

        // The dialog's views live in its own window's decor view, not in the activity's.
        val root = dialog.requireDialog().window!!.decorView
        assertEquals("删除", root.findViewById<DynaTextView>(R.id.title).text.toString())
        assertEquals("确定删除吗", root.findViewById<DynaTextView>(R.id.content).text.toString())
        // Cancel is visible by default when only a title, content and callback are given.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.cancel).visibility)

        // The touch goes through window dispatch, so a view covering the button, or a disabled
        // one, would make the callback count stay 0.
        touchAtCentre(root.findViewById(R.id.confirm))
        // Dismissal after the callback is posted, so the looper must run before checking isAdded.
        ShadowLooper.idleMainLooper()
        assertEquals(1, confirmed)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun configDialogRecreatedWithItsActivityDoesNotStayShownBare() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        DynaDialogHelper.createConfirmDialog(title = "删除", content = "确定删除吗") {}
            .show(controller.get().supportFragmentManager, "confirm")
        ShadowLooper.idleMainLooper()

        // Recreation destroys the activity and builds a new one, and the fragment manager restores
        // its fragments by tag.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // A nullable cast: if no dialog was restored, the check below also passes, because
        // null?.isShowing == true is false.
        val restored = controller.get().supportFragmentManager.findFragmentByTag("confirm") as DynaConfigDialog?
        assertFalse(restored?.isShowing == true)
    }

    @Test
    fun archiveLabelOnlyForRecordsSpanningSeveralArchives() {
        // Index 2 of 3 archives gives the label "2".
        assertEquals("2", recordArchiveLabel(archiveIndex = 2, archiveCount = 3))
        // A record in a single archive gets no label.
        assertNull(recordArchiveLabel(archiveIndex = 1, archiveCount = 1))
        // A missing index or a missing count gives no label.
        assertNull(recordArchiveLabel(archiveIndex = null, archiveCount = 3))
        assertTrue(recordArchiveLabel(archiveIndex = 1, archiveCount = null) == null)
    }
}
