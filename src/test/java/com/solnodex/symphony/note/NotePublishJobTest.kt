package com.solnodex.symphony.note

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.solnodex.common.ui.R as UiR
import com.solnodex.component.account.all
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.homeTab
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startSignedIn
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ItemAlbumPreviewBinding
import com.solnodex.symphony.databinding.ItemImagePreviewBinding
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.note.publish.adapter.ImagePreviewAdapter
import com.solnodex.symphony.note.topic.TopicSelectListActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.HostStandIns

/** Publish a note, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotePublishJobTest {

    @Before
    fun signIn() = startSignedIn()

    @After
    fun backToGuest() {
        signOut() // waits for the guest session, which would otherwise arrive in the next test
    }

    /** From home's publish button on a note feed: two photos from the system photo picker (laid out as grid cells), records from the record picker (tiles on the page, one deleted by its mark) and a topic from the topic list (shown on the page) go out with the note: the photos to the upload addresses the server gave. */
    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone's size: the record row lies below a smaller screen's fold
    fun noteWithTwoPhotosAndAPickedTopicIsPublished() {
        // home's community tab, touched in the bottom tabs, on its note feed: the feed's publish button over the bottom tabs opens the page
        val main = homeTab("社区").first.get()
        val publish = main.findViewById<View>(R.id.publish)
        awaitMain { publish.isShown }
        while (shadowOf(main).nextStartedActivity != null) Unit // what home opened by itself
        touchAtCentre(publish)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NotePublishActivity::class.java.name, opened?.component?.className)
        val page = Robolectric.buildActivity(NotePublishActivity::class.java, opened).setup().get()

        // the keyboard comes up (the window's insets): the bar above it shows, and its add-photo icon opens the picker
        ViewCompat.dispatchApplyWindowInsets(page.findViewById(android.R.id.content), WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 200)).setVisible(WindowInsetsCompat.Type.ime(), true).build())
        awaitMain(Duration.ofMillis(50)) { page.binding.keyboardBar.alpha == 1f }
        touchAtCentre(page.binding.btnAddImageKeyboard)
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.action)
        val photos = (1..2).map { i ->
            File(RuntimeEnvironment.getApplication().cacheDir, "photo$i.png").also { f ->
                f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.let(Uri::fromFile)
        }
        // What the system picker hands back for several photos: their uris in the clip data.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", photos[0]).apply { addItem(ClipData.Item(photos[1])) } }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked)
        awaitMain(Duration.ofMillis(10)) { page.selectedImages.size == 2 }
        awaitMain(Duration.ofMillis(100)) { true }
        // the two photos and the add slot lay out as cells of one grid row
        val cells = (0 until page.binding.rvImages.childCount).map { page.binding.rvImages.getChildAt(it) }
        assertTrue(cells.size == 3 && cells.all { it.width > 0 && it.height > 0 } && cells.map { it.left }.distinct().size == 3)

        // the bar's record button opens the record picker; the two records chosen there show as tiles on the page, and one leaves by its delete mark
        touchAtCentre(page.binding.btnAddRecordKeyboard)
        val recordPicker = shadowOf(page).nextStartedActivityForResult.intent
        shadowOf(page).receiveResult(recordPicker, Activity.RESULT_OK, Intent().putExtra("ActivityResult", hashMapOf("selectedRecord" to
            """[{"entityId":"r-101","title":"Kind of Blue","formatType":2},{"entityId":"r-102","title":"Blue Train","formatType":2}]""")))
        awaitMain(Duration.ofMillis(100)) { true }
        val tiles = { (0 until page.binding.albumPreview.rcvAlbums.childCount).map { ItemAlbumPreviewBinding.bind(page.binding.albumPreview.rcvAlbums.getChildAt(it)) } }
        assertTrue(tiles().size == 3 && tiles().all { it.root.isShown && it.root.width in 1 until page.window.decorView.width })
        touchAtCentre(tiles().single { it.tvName.text == "Kind of Blue" }.btnDelete)
        awaitMain(Duration.ofMillis(100)) { true }
        assertEquals(listOf("Blue Train", ""), tiles().map { it.tvName.text.toString() })

        click(page.binding.btnTopicBottom)
        val topicIntent = shadowOf(page).nextStartedActivityForResult.intent
        val topics = Robolectric.buildActivity(TopicSelectListActivity::class.java, topicIntent).setup().get()
        val root = { composeRoot(topics.window.decorView)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode.all() }
        awaitMain(Duration.ofMillis(10)) { root().any { "黑胶入门" in it.texts() } }
        Thread.sleep(500)
        root().last { SemanticsActions.OnClick in it.config && "黑胶入门" in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitMain { topics.isFinishing }
        shadowOf(page).receiveResult(topicIntent, shadowOf(topics).resultCode, shadowOf(topics).resultIntent)
        awaitMain(Duration.ofMillis(100)) { true }
        assertTrue(page.binding.topicTv.isShown && page.binding.topicTv.text.toString() == "黑胶入门")

        page.binding.etContent.setText("第一张黑胶")
        click(page.binding.btnPublishBottom.findViewById(UiR.id.enabledButtonContainer))
        awaitMain(Duration.ofMillis(10)) { HostStandIns.backendRequests().any { it.startsWith("POST /dyna-sphere/note/note-publish") } }
        val sent = HostStandIns.backendRequests().single { it.startsWith("POST /dyna-sphere/note/note-publish") }
        val uploads = HostStandIns.backendRequests().filter { it.startsWith("PUT /images/upload/2-") }.map { it.split(" ")[1] }
        assertTrue(sent, sent.contains("\"topicIds\":[\"t-1\"]") && sent.contains("\"relateIds\":[\"r-102\"]") && uploads.toSet().size == 2 && uploads.all { it in sent })
    }

    /** After a drag swaps two photos (what the grid's drag calls), a photo's delete mark removes that photo, not the one first in its cell. */
    @Test
    fun aDraggedPhotosDeleteMarkRemovesThatPhoto() {
        val page = Robolectric.buildActivity(NotePublishActivity::class.java).setup().get()
        ViewCompat.dispatchApplyWindowInsets(page.findViewById(android.R.id.content), WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 200)).setVisible(WindowInsetsCompat.Type.ime(), true).build())
        awaitMain(Duration.ofMillis(50)) { page.binding.keyboardBar.alpha == 1f }
        touchAtCentre(page.binding.btnAddImageKeyboard)
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        val photos = (1..2).map { i ->
            File(RuntimeEnvironment.getApplication().cacheDir, "drag$i.png").also { f ->
                f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.let(Uri::fromFile)
        }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", photos[0]).apply { addItem(ClipData.Item(photos[1])) } })
        awaitMain(Duration.ofMillis(10)) { page.selectedImages.size == 2 }
        awaitMain(Duration.ofMillis(100)) { true }

        (page.binding.rvImages.adapter as ImagePreviewAdapter).run { onItemMove(0, 1); onDragEnd() }
        awaitMain(Duration.ofMillis(100)) { true }
        val (kept, moved) = page.selectedImages.toList()
        touchAtCentre(ItemImagePreviewBinding.bind(page.binding.rvImages.findViewHolderForAdapterPosition(1)!!.itemView).btnDelete)
        awaitMain(Duration.ofMillis(100)) { true }
        assertEquals(listOf(kept), page.selectedImages.toList())
    }

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }
}
