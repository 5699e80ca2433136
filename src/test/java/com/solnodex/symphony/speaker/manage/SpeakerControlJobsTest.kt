/*
 * Exercises the speaker controller directly and through the app's screens, against the speaker
 * host that HostStandIns starts. Direct tests build a SpeakerControllerImpl over DynaSpeakerApis
 * and call its methods. They unwrap the last SpeakerResult each flow emits, then check the value
 * and the URL-decoded request log of the host. Screen tests go through the injected SpeakerManager
 * in a fixed order: the speaker is found, then selected, then DeviceActivity is built. Each step
 * waits with awaitMain. Speaker values set by one call persist on the host, so later reads see
 * them.
 */
package com.solnodex.symphony.speaker.manage

import com.google.gson.Gson
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URLDecoder
import retrofit2.Response
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.solnodex.common.ui.titlebar.DynaTitleBarView
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.R
import com.solnodex.symphony.device.DeviceActivity
import com.solnodex.symphony.device.setting.CodiSettingActivity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx
import standin.HostStandIns

/** The speaker control jobs (player on the speaker, control page, source, presets, settings) against the speaker stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeakerControlJobsTest {

    private lateinit var controller: SpeakerControllerImpl

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        // Reset after start so each test begins from the host's initial speaker values rather than
        // what an earlier test set.
        HostStandIns.start()
        HostStandIns.reset()
        val apis = DynaSpeakerApis(Gson(), OkHttpClient())
        // The two empty lambdas leave those constructor callbacks doing nothing.
        controller = SpeakerControllerImpl(
            Speaker("Codi", "10.0.0.9", "standin-speaker", SpeakerProduct.FOCUS, SpeakerModel.FOCUS),
            {}, {}, SpeakerStatusSyncManager(apis), apis
        )
    }

    /**
     * Collects the whole flow and keeps only its last emission; a final Loading or Failure makes
     * the cast throw, which fails the test.
     */
    private fun <T> Flow<SpeakerResult<T>>.result(): T = runBlocking { (last() as SpeakerResult.Success<T>).data }

    // Whether a request to the speaker stand-in held all of [parts] (query decoded).
    private fun sent(vararg parts: String) = HostStandIns.speakerRequests()
        .map { URLDecoder.decode(it, "UTF-8") }.any { request -> parts.all { request.contains(it) } }

    @Test
    fun playOnTheSpeaker() {
        // setVolume hands back the flow, and result() collects it outside the first runBlocking.
        assertEquals(45, runBlocking { controller.setVolume(45) }.result())
        assertTrue(sent("player:volume", "45"))
        // The next read of the speaker shows the volume it was set to.
        runBlocking { controller.updateSpeakerInfo(true) }
        // updateSpeakerInfo(true) reads the speaker again, so 45 here comes from the host, not
        // from the earlier call's result.
        assertEquals(45, controller.volume.value)
    }

    @Test
    fun playModesGoRepeatAllRepeatOneRandom() {
        // List(3) runs the lambda in index order, so this is three successive toggles; the third
        // returns to REPEAT_ALL, where the cycle started.
        val modes = List(3) { controller.togglePlayMode().result() }
        assertEquals(listOf(PlayerPlayMode.REPEAT_ONE, PlayerPlayMode.RANDOM, PlayerPlayMode.REPEAT_ALL), modes)
        // The speaker's shuffle-with-repeat string counts as RANDOM and its plain "normal" as
        // REPEAT_ALL.
        assertEquals(PlayerPlayMode.RANDOM, PlayerPlayMode.parsePlayerPlayMode("shuffleRepeatAll"))
        assertEquals(PlayerPlayMode.REPEAT_ALL, PlayerPlayMode.parsePlayerPlayMode("normal"))
    }

    @Test
    fun presetOutsideTheSlotsFailsAndTheLastRemovedLeavesThreeEmptySlots() = runBlocking {
        controller.updateSpeakerInfo(true)
        // Position 7 lies outside slots 0 to 2, so the remove fails.
        assertTrue(controller.removePreset(7).last() is SpeakerResult.Failure)
        assertTrue(controller.removePreset(0).last() is SpeakerResult.Success)
        // Removing a preset keeps its slot, so three positions remain, now all empty.
        assertEquals(listOf(0, 1, 2), controller.presets.value.map { it.position })
        assertTrue(controller.presets.value.none { it.hasData() })
    }

    // A speaker answering an error status other than the unsupported-path 500 gives a Failure after Loading.
    @Test
    fun errorStatusOfTheSpeakerIsAFailure() = runBlocking {
        val results = flow<SpeakerResult<String>> {
            // With a 404 response, the helper emits Loading and then a Failure carrying the
            // response body's text.
            speakerNewApiNetwork(true, { Response.error(404, "not found".toResponseBody()) }, null)
        }.toList()
        assertEquals(listOf(SpeakerResult.Loading, SpeakerResult.Failure("not found")), results)
    }

    // These calls carry JSON in the query string ({"control": "next"}, {}, {"type":"bool_",...}).
    @Test
    fun playPauseAndNextTrackReachTheSpeaker() {
        runBlocking { controller.togglePlay().result() }
        runBlocking { controller.updateSpeakerInfo(true) }
        // The read after the toggle shows PLAYING, so the toggle changed the state on the host.
        assertEquals(SpeakerMediaState.PLAYING, controller.playMetadata.value.state)
        runBlocking { controller.playNext() }.result()
        // The check runs on the decoded query, so it matches the JSON with its space exactly as
        // sent.
        assertTrue(sent("player:player/control", "{\"control\": \"next\"}"))
    }

    // The control page of the speaker the app found and selected, once it shows the speaker's volume.
    private fun openControlPage(): DeviceActivity {
        val manager = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), SpeakerManagerEntrypoint::class.java).speakerManager
        val speaker = Speaker("Codi", "10.0.0.9", "standin-speaker", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
        // The speaker must be registered as found before it can be selected.
        manager.onSpeakerFound(speaker)
        awaitMain { manager.hasSpeaker() }
        // Launched rather than awaited, so the test goes on to poll currentSpeakerStateFlow while
        // selection runs.
        GlobalScope.launch(Dispatchers.IO) { manager.selectSpeaker(speaker) }
        awaitMain { manager.currentSpeakerStateFlow.value != null }

        val page = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        // The page counts as ready only once it shows 30, the host's volume at start.
        awaitMain { page.findViewById<TextView>(R.id.volumeValue)?.text?.toString() == "30" }
        return page
    }

    // Through the screens: the control page shows the selected speaker, its settings rename it.
    @Test
    fun controlPageShowsTheSelectedSpeakerAndSettingsRenameIt() {
        val page = openControlPage()
        val title = page.findViewById<DynaTitleBarView>(R.id.titleBar).getCenterSlot() as TextElement
        assertEquals("Codi", title.getText())

        val more = page.findViewById<View>(R.id.moreSetting)
        // Scrolls the row into view first, so the touch at its centre lands on it.
        more.requestRectangleOnScreen(Rect(0, 0, more.width, more.height), true) // scrolled to, as a user does
        touchAtCentre(more)
        // Builds the settings screen from the exact intent the control page started.
        val settings = Robolectric.buildActivity(CodiSettingActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        awaitMain { settings.findViewById<TextView>(R.id.name).text.toString() == "Codi" }
        touchAtCentre(settings.findViewById(R.id.name))
        awaitMain { settings.supportFragmentManager.findFragmentByTag("ChangeSpeakerNameDialog")?.view != null }
        val dialog = settings.supportFragmentManager.findFragmentByTag("ChangeSpeakerNameDialog")!!.requireView()
        dialog.findViewById<TextView>(com.solnodex.common.ui.R.id.editText).setText("Den")
        touchAtCentre(dialog.findViewById(com.solnodex.common.ui.R.id.confirm))
        // The new name must reach the speaker before the settings row is expected to show it.
        awaitMain { sent("settings:/deviceName", "Den") }
        awaitMain { settings.findViewById<TextView>(R.id.name).text.toString() == "Den" }
    }

    // The status sync: a volume set on the speaker by another phone shows on the open control page through the
    // app's event queue, with no read asked for by the test.
    @Test
    fun controlPageFollowsAVolumeSetByAnotherPhone() {
        val page = openControlPage()
        // Waits until the app has queued a subscription for volume events, so the change made next
        // is one it listens for.
        awaitMain { sent("/api/event/modifyQueue", "player:volume") }
        // Sets the value with the host's own setData call and a separate client, so the request
        // never passes through the app.
        val url = "http://${System.getProperty(HostStandIns.SPEAKER_HOST)}/api/setData".toHttpUrl().newBuilder()
            .addQueryParameter("path", "player:volume").addQueryParameter("roles", "value")
            .addQueryParameter("value", "{\"type\":\"i32_\",\"i32_\":55}").build()
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
        // 55 can only arrive through the event queue, since the test asks for no read.
        awaitMain { page.findViewById<TextView>(R.id.volumeValue).text.toString() == "55" }
    }
}
