package com.solnodex.symphony.knowledge.records.collection.share

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class RecordCollectionShareJobTest {

    /**
     * Share image: the captured collection poster becomes a JPEG file with a WeChat
     * thumbnail, and "save to album" writes it to the gallery; a stale capture of a session
     * that moved on is refused by the gate.
     */
    @Test
    fun capturedPosterIsStoredAndSavedToTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        val gate = RecordCollectionShareSessionGate().startScreenshot()!!
        val store = RecordCollectionShareArtifactStore(app)
        val captured = Bitmap.createBitmap(402, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        val artifact = runBlocking { store.createArtifact(gate.requestId, captured) }!!
        assertTrue(captured.isRecycled)
        assertTrue(artifact.file.isFile && artifact.file.name.startsWith("record_collection_share_${gate.requestId}_"))
        assertTrue(artifact.thumbData!!.size <= 32 * 1024)
        assertEquals(RecordCollectionSharePhase.READY_VISIBLE, gate.renderSucceeded(gate.requestId)!!.phase)
        assertNull(gate.startReRender()?.renderSucceeded(gate.requestId))

        // The gallery row the store inserts first is media/1; its bytes land here.
        val gallery = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery
        )
        assertTrue(runBlocking { store.saveToGallery(artifact) })
        assertTrue(gallery.toByteArray().contentEquals(artifact.jpegBytes))
        val insert = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }
}
