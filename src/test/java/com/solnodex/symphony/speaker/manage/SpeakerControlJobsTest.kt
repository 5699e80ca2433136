package com.solnodex.symphony.speaker.manage

import android.app.Application
import com.google.gson.Gson
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URLDecoder
import splitties.init.injectAsAppCtx
import standin.HostStandIns

/** The speaker control jobs (player on the speaker, control page, source, presets, settings) against the speaker stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeakerControlJobsTest {

    private lateinit var controller: SpeakerControllerImpl

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        HostStandIns.start()
        HostStandIns.reset()
        val apis = DynaSpeakerApis(Gson(), OkHttpClient())
        controller = SpeakerControllerImpl(
            Speaker("Codi", "10.0.0.9", "standin-speaker", SpeakerProduct.FOCUS, SpeakerModel.FOCUS),
            {}, {}, SpeakerStatusSyncManager(apis), apis
        )
    }

    private fun <T> Flow<SpeakerResult<T>>.result(): T = runBlocking { (last() as SpeakerResult.Success<T>).data }

    // Whether a request to the speaker stand-in held all of [parts] (query decoded).
    private fun sent(vararg parts: String) = HostStandIns.speakerRequests()
        .map { URLDecoder.decode(it, "UTF-8") }.any { request -> parts.all { request.contains(it) } }

    @Test
    fun controlPageShowsTheSpeakersState() {
        runBlocking { controller.updateSpeakerInfo(true) }
        assertEquals("Codi", controller.speakerName.value)
        assertEquals(30, controller.volume.value)
        // Reading the network state (the Wi-Fi page) fetches it from the speaker.
        repeat(100) { if (controller.networkStatus.value !is SpeakerNetworkStatus.Wifi) Thread.sleep(50) }
        assertEquals("StandInWiFi", (controller.networkStatus.value as SpeakerNetworkStatus.Wifi).ssid)
    }

    @Test
    fun playOnTheSpeaker() {
        assertEquals(45, runBlocking { controller.setVolume(45) }.result())
        assertTrue(sent("player:volume", "45"))
        // The next read of the speaker shows the volume it was set to.
        runBlocking { controller.updateSpeakerInfo(true) }
        assertEquals(45, controller.volume.value)
    }

    @Test
    fun playModesGoRepeatAllRepeatOneRandom() {
        val modes = List(3) { controller.togglePlayMode().result() }
        assertEquals(listOf(PlayerPlayMode.REPEAT_ONE, PlayerPlayMode.RANDOM, PlayerPlayMode.REPEAT_ALL), modes)
        assertEquals(PlayerPlayMode.RANDOM, PlayerPlayMode.parsePlayerPlayMode("shuffleRepeatAll"))
        assertEquals(PlayerPlayMode.REPEAT_ALL, PlayerPlayMode.parsePlayerPlayMode("normal"))
    }

    @Test
    fun inputSourceRenameBalancePrimaryAreWrittenToTheSpeaker() {
        assertEquals(SpeakerInputSource.OPTICAL, runBlocking { controller.setPlaySource(SpeakerInputSource.OPTICAL) }.result())
        assertEquals("Den", runBlocking { controller.setSpeakerName("Den") }.result())
        assertEquals(3, runBlocking { controller.setSoundBalance(3) }.result())
        assertEquals(false, runBlocking { controller.setMainSpeakerIsLeft(false) }.result())
        assertTrue(sent("settings:/deviceName", "Den"))
        assertTrue(sent("settings:/solnodex/master/soundBalance", "3"))
    }

    @Test
    fun presetOutsideTheSlotsFailsAndTheLastRemovedLeavesThreeEmptySlots() = runBlocking {
        controller.updateSpeakerInfo(true)
        assertTrue(controller.removePreset(7).last() is SpeakerResult.Failure)
        assertTrue(controller.removePreset(0).last() is SpeakerResult.Success)
        assertEquals(listOf(0, 1, 2), controller.presets.value.map { it.position })
        assertTrue(controller.presets.value.none { it.hasData() })
    }

    @Test
    fun bluetoothPairingReachesTheSpeaker() = runBlocking {
        assertTrue(controller.toggleBluetoothDiscoverableStatus().last() is SpeakerResult.Success)
        // The pairing starts the Bluetooth event sync as a child of the caller; it runs until the caller ends.
        coroutineContext.cancelChildren()
        assertTrue(sent("BluetoothPairing"))
    }

    // These calls carry JSON in the query string ({"control": "next"}, {}, {"type":"bool_",...}).
    @Test
    fun playPauseAndNextTrackReachTheSpeaker() {
        runBlocking { controller.togglePlay().result() }
        runBlocking { controller.updateSpeakerInfo(true) }
        assertEquals(SpeakerMediaState.PLAYING, controller.playMetadata.value.state)
        runBlocking { controller.playNext() }.result()
        assertTrue(sent("player:player/control", "{\"control\": \"next\"}"))
    }

    @Test
    fun firmwareCheckReadsTheSpeakersAnswer() {
        assertEquals("1.0.0", controller.checkFwUpdate().result()?.version)
        assertTrue(sent("firmwareupdate:checkForUpdate", "{\"type\":\"bool_\",\"bool_\":true}"))
    }
}
