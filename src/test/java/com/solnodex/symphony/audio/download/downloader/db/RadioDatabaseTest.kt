/*
 * Checks the download, favourite and play-history records against an in-memory Room database.
 * JUnit makes a new instance for each test, so each test gets its own empty database and
 * repository, and `tearDown` closes it. The repositories and DAOs share that one database, so rows
 * written through a DAO are seen by the repository calls that follow.
 */
package com.solnodex.symphony.audio.download.downloader.db

import android.app.Application
import androidx.room.Room
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The download records through the project's own Room code (RadioDatabase_Impl, EchoDownloadDao_Impl). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RadioDatabaseTest {

    /**
     * allowMainThreadQueries lets the DAO calls made straight from the test thread pass Room's
     * main-thread check.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), RadioDatabase::class.java
    ).allowMainThreadQueries().build()
    private val repo = EchoDownloadRepository(db, db.echoDownloadDao(), db.audioInfoDao(), db.playHistoryDao())

    @After
    fun tearDown() = db.close()

    @Test
    fun downloadRecord_insertProgressCompleteDelete() = runBlocking {
        // The third row shares echoId 7 with the first but has another content type, so every
        // lookup below must match on both contentType and echoId.
        val id = db.echoDownloadDao().insert(EchoDownloadEntity(echoId = 7L, contentType = 12))
        db.echoDownloadDao().insert(EchoDownloadEntity(echoId = 8L, contentType = 12))
        db.echoDownloadDao().insert(EchoDownloadEntity(echoId = 7L, contentType = 20))

        repo.startDownload(id)
        // 512 of 2048 bytes is 25 percent, which getDownloadInfo reports together with the
        // DOWNLOADING status.
        repo.updateProgress(id, downloadedBytes = 512, contentLength = 2048)
        assertEquals(DownloadStatus.DOWNLOADING to 25, repo.getDownloadInfo(12, 7L))

        repo.markCompleted(id, "/files/boke/7.mp3", "7.mp3")
        // Only the first row was marked completed, so the count is 1 of the 3 rows.
        assertEquals(1, repo.getCompletedCount())
        assertEquals("/files/boke/7.mp3", repo.getByKey(12, 7L)?.filePath)
        // Content type 12 has echoes 7 and 8; the type-20 row is left out. The ids are sorted
        // because the query order is not asserted.
        assertEquals(listOf(7L, 8L), repo.getAllEchoIds(12).sorted())

        // One transaction deletes by (contentType, echoId); the row of the other content type stays.
        repo.deleteByKeys(listOf(12 to 7L, 12 to 8L))
        assertNull(repo.getByKey(12, 7L))
        // Of the three rows only (20, 7) is left.
        assertEquals(1, repo.getCount())
        // A key with no row gives null for both the status and the progress.
        assertEquals(null to null, repo.getDownloadInfo(12, 8L))
    }

    @Test
    fun echoSave_storesTheFavouriteAndTheTotalDuration() = runBlocking {
        val echoes = EchoRepository(db, db.audioInfoDao(), db.favouriteDao(), db.playHistoryDao())
        // Each echo has 30 s played out of 180 s and is marked as a favourite.
        val bean = { id: Long -> EpisodesBean(12, id, "Echo $id", duration = 180L, favourite = FavouriteBean(1), play = Play(30L)) }
        echoes.save(bean(7L), "u1")
        echoes.saveAll(listOf(bean(8L)), "u1")
        for (id in listOf(7L, 8L)) {
            assertTrue(echoes.isFavourite("u1", 12, id))
            // Both the single save and saveAll must write the played time (30) and the total
            // duration (180) into the play history.
            assertEquals(30L to 180L, db.playHistoryDao().getByKey(12, id)!!.run { playDuration to totalDuration })
        }
    }

    @Test
    fun downloadLists_joinTheAudioInfo_downloadingLeavesCompletedOut() = runBlocking {
        // The download lists take each echo's name from these audio-info rows.
        db.audioInfoDao().upsertAll(listOf(7L, 8L).map { AudioInfoEntity(contentType = 12, echoId = it, name = "Echo $it") })
        val seven = db.echoDownloadDao().insert(EchoDownloadEntity(echoId = 7L, contentType = 12))
        db.echoDownloadDao().insert(EchoDownloadEntity(echoId = 8L, contentType = 12))
        repo.markCompleted(seven, "/files/boke/7.mp3", "7.mp3")

        assertEquals(listOf("Echo 7", "Echo 8"), repo.observeAll("u1").first().map { it.name }.sorted())
        // Echo 7 is completed, so only echo 8 counts as downloading.
        assertEquals(listOf(8L), repo.observeDownloading("u1").first().map { it.echoId })
    }
}
