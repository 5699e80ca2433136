/*
 * Tests SpeakerStatusSyncManager against a speaker that never answers, and the mapping between
 * SpeakerStatusChangeEvent values and the request and update paths. JUnit makes a new instance for
 * each test, so each test gets its own manager and request counter. The manager's client runs an
 * interceptor that counts each request and then fails it with an IOException, so the counter shows
 * how many pulls the manager tried. Each sync test starts collecting the manager's status-update
 * flow before it starts sync, so an event sent at start-up is not missed.
 */
package com.solnodex.symphony.speaker.manage

import android.app.Application
import com.google.gson.Gson
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerStatusUpdateEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import com.solnodex.symphony.speaker.manage.SpeakerStatusChangeEvent.Companion.convertToEnum
import com.solnodex.symphony.speaker.manage.SpeakerStatusChangeEvent.Companion.convertToRequestParam
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Status sync with the speaker: the setup-mode address, giving up on a lost speaker, the event paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeakerStatusSyncTest {

    private val requests = AtomicInteger()

    // Every request counts and fails as an unreachable speaker would.
    private val syncManager = SpeakerStatusSyncManager(
        DynaSpeakerApis(
            Gson(),
            OkHttpClient.Builder().addInterceptor {
                requests.incrementAndGet()
                throw IOException("unreachable")
            }.build()
        )
    )

    private fun speaker(ip: String, uuid: String) =
        Speaker("Kitchen", ip, uuid, SpeakerProduct.FOCUS, SpeakerModel.FOCUS)

    @Test
    fun speakerInSetupModeIsNotSynced() = runBlocking {
        val setup = speaker("192.168.255.249", "setup-uuid")
        // UNDISPATCHED runs the block at once up to its first suspension, so the flow is already
        // being collected before startSyncCurrentSpeaker is called.
        val lost = async(start = CoroutineStart.UNDISPATCHED) {
            // Null after 1.5 s means no event of any kind, lost or other, was emitted for the
            // speaker at this address.
            withTimeoutOrNull(1500) { syncManager.getStatusUpdateFlow(setup.uuid).first() }
        }
        syncManager.startSyncCurrentSpeaker(setup)
        assertNull(lost.await())
        assertEquals(0, requests.get())
    }

    @Test
    fun fourFailedPullsReportTheSpeakerLostAndStop() = runBlocking {
        val home = speaker("10.0.0.7", "home-uuid")
        val lost = async(start = CoroutineStart.UNDISPATCHED) {
            // If the lost event takes longer than 10 s, withTimeout fails the test rather than
            // returning null.
            withTimeout(10_000) { syncManager.getStatusUpdateFlow(home.uuid).first() }
        }
        syncManager.startSyncCurrentSpeaker(home)
        assertEquals(SpeakerStatusChangeEvent.BUILD_IN_EVENT_SPEAKER_LOST, lost.await())
        val afterLost = requests.get()
        assertEquals(4, afterLost)
        // The count is the same half a second after the lost event, which shows that pulling
        // stopped.
        delay(500)
        assertEquals(afterLost, requests.get())
    }

    @Test
    fun eventPathsMapBothWays() {
        // Each event becomes an object with a path and a type, in the order given, and the result
        // is a JSON array.
        assertEquals(
            "[{\"path\":\"player:volume\",\"type\":\"item\"},{\"path\":\"bluetooth:deviceList\",\"type\":\"rows\"}]",
            arrayOf(SpeakerStatusChangeEvent.VOLUME, SpeakerStatusChangeEvent.BLUETOOTH).convertToRequestParam()
        )
        // Unknown paths are dropped; order and repeats are kept.
        val updates = listOf("settings:/mediaPlayer/mute", "player:unknown", "player:volume", "settings:/mediaPlayer/mute")
            .map { DynaSpeakerStatusUpdateEntity(it, "item") }
        assertEquals(
            listOf(SpeakerStatusChangeEvent.MUTE, SpeakerStatusChangeEvent.VOLUME, SpeakerStatusChangeEvent.MUTE),
            updates.convertToEnum()
        )
    }
}
