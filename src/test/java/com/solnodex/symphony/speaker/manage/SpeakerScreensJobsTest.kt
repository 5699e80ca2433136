package com.solnodex.symphony.speaker.manage

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.forgetTheDownloader
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.touchAtCentre
import dagger.hilt.android.EntryPointAccessors
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import com.solnodex.symphony.device.DeviceActivity
import com.solnodex.symphony.device.manage.SpeakerManageActivity
import com.solnodex.symphony.device.playsource.PlaySourceSelectActivity
import com.solnodex.symphony.device.presets.PresetsManageActivity
import com.solnodex.symphony.device.setting.CodiSettingActivity
import com.solnodex.symphony.device.setting.RoomAdaptionSettingActivity
import com.solnodex.symphony.device.setting.SoundBalanceSettingActivity
import com.solnodex.symphony.device.setting.WifiSettingActivity
import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothDeviceManageActivity
import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothSettingActivity
import com.solnodex.symphony.device.setting.fwupdate.CheckFirmwareUpdateActivity
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateStartActivity
import com.solnodex.symphony.device.setting.selectprimary.SpeakerSelectPrimarySettingActivity
import com.solnodex.symphony.device.setting.wisa.WisaRateSettingActivity
import com.solnodex.symphony.device.setting.wisa.WisaSettingActivity
import com.solnodex.symphony.player.PlayerActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynerix.flexiblewidgets.FlexibleSwitch
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.HostStandIns
import java.net.URLDecoder

/** The speaker screens, each opened from where the app opens it, against the speaker stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xxhdpi") // controls lie below a smaller screen's fold
class SpeakerScreensJobsTest {

    private lateinit var manager: SpeakerManager
    private lateinit var page: DeviceActivity

    // The speaker is found and selected, then the control page (the device tab's screen) opens on it.
    @Before
    fun openTheControlPage() {
        dropStaleGuestLogin()
        startAppRoutes()
        forgetTheDownloader() // two tests open the player
        manager = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), SpeakerManagerEntrypoint::class.java).speakerManager
        val speaker = Speaker("Codi", "10.0.0.9", "standin-speaker", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
        manager.onSpeakerFound(speaker)
        awaitMain { manager.hasSpeaker() }
        GlobalScope.launch(Dispatchers.IO) { manager.selectSpeaker(speaker) }
        awaitMain { manager.currentSpeakerStateFlow.value != null }
        page = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        awaitMain { page.findViewById<TextView>(R.id.volumeValue)?.text?.toString() == "30" }
    }

    private fun sent(vararg parts: String) = HostStandIns.speakerRequests()
        .map { URLDecoder.decode(it, "UTF-8") }.any { request -> parts.all { request.contains(it) } }

    private fun tap(from: Activity, id: Int) = touchAtCentre(from.findViewById<View>(id))

    // A value set on the speaker from elsewhere (another phone, the speaker's own buttons).
    private fun setOnSpeaker(path: String, value: String) {
        val url = "http://${System.getProperty(HostStandIns.SPEAKER_HOST)}/api/setData".toHttpUrl().newBuilder()
            .addQueryParameter("path", path).addQueryParameter("roles", "value").addQueryParameter("value", value).build()
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
    }

    /** The activity [from] started last, built and shown. */
    private inline fun <reified A : Activity> opened(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun desc(screen: Activity, id: Int) = screen.findViewById<View>(id).findViewById<TextView>(R.id.desc).text.toString()

    private fun settings(): CodiSettingActivity {
        tap(page, R.id.moreSetting)
        return opened<CodiSettingActivity>(page).also { s -> awaitMain { s.findViewById<TextView>(R.id.name).text.toString() == "Codi" } }
    }

    // The rows the list shows (laid out now), without those on their way out.
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(left, top, left + 1080, top + 2000)
        return (0 until childCount).map { getChildAt(it) }.filter { getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
    }

    // The list row whose [id] text is [text].
    private fun RecyclerView.row(id: Int, text: String) = rows().firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }

    private fun confirmDialog(screen: FragmentActivity, tag: String) = confirmDialog(screen.supportFragmentManager, tag)

    private fun confirmDialog(fragments: FragmentManager, tag: String) {
        awaitMain { fragments.findFragmentByTag(tag)?.isResumed == true }
        val dialog = fragments.findFragmentByTag(tag) as DialogFragment
        touchAtCentre(dialog.requireDialog().window!!.decorView.findViewById<View>(com.solnodex.common.ui.R.id.confirm)
            .findViewById(com.solnodex.common.ui.R.id.enabledButtonContainer))
    }

    // The source row of the control page opens the source list; a tap switches the speaker's input.
    @Test
    fun inputSourceIsChosenFromTheList() {
        tap(page, R.id.sourceSetting)
        val screen = opened<PlaySourceSelectActivity>(page)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.row(R.id.name, "Wi-Fi")?.findViewById<View>(R.id.checkmark)?.visibility == View.VISIBLE }
        touchAtCentre(list.row(R.id.name, "光纤")!!.findViewById(R.id.name))
        awaitMain { list.row(R.id.name, "光纤")?.findViewById<View>(R.id.checkmark)?.visibility == View.VISIBLE }
        assertTrue(sent("settings:/solnodex/master/inputSource", "setData", "\"i32_\":2"))
        awaitMain { desc(page, R.id.sourceSetting) == "光纤" }
    }

    // The control page shows the speaker's preset; its manage page removes it from the speaker.
    @Test
    fun presetsAreShownAndRemoved() {
        awaitMain { page.findViewById<View>(R.id.preset0).findViewById<TextView>(R.id.name).text.toString() == "Stand-in Radio" }
        tap(page, R.id.presetsSetting)
        val screen = opened<PresetsManageActivity>(page)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.row(R.id.name, "Stand-in Radio") != null }

        touchAtCentre(list.row(R.id.name, "Stand-in Radio")!!.findViewById(R.id.delete))
        awaitMain { sent("settings:/solnodex/master/presets/00", "\"solnodexPreset\":{}") }
        awaitMain { list.row(R.id.name, "Stand-in Radio") == null }
    }

    // A preset moved to another slot shows the slot numbers of where it and the swapped one now are.
    @Test
    fun movedPresetsShowTheirNewSlots() {
        tap(page, R.id.presetsSetting)
        val screen = opened<PresetsManageActivity>(page)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.row(R.id.name, "Stand-in Radio") != null }
        screen.presetsAdapter.moveItem(0, 1)
        awaitMain { screen.presetsAdapter.currentList[1].title == "Stand-in Radio" }
        assertEquals("2", list.row(R.id.name, "Stand-in Radio")!!.findViewById<TextView>(R.id.index).text.toString())
        assertEquals(listOf("1", "2", "3"), list.rows().sortedBy { it.top }.map { it.findViewById<TextView>(R.id.index).text.toString() })
    }

    // The speaker player's preset button saves what plays into the slot picked in the position dialog.
    @Test
    fun presetIsAddedFromTheSpeakerPlayer() {
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        awaitMain { player.findViewById<View>(R.id.iv_preset)?.visibility == View.VISIBLE }
        tap(player, R.id.iv_preset)
        val codi = player.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        awaitMain { codi.childFragmentManager.findFragmentByTag("SelectPresetPositionDialog")?.view != null }
        touchAtCentre(codi.childFragmentManager.findFragmentByTag("SelectPresetPositionDialog")!!.requireView().findViewById<View>(R.id.preset1))
        awaitMain { sent("settings:/solnodex/master/presets/01") }
        // The control page shows the new preset in the second slot.
        awaitMain { page.findViewById<View>(R.id.preset1).findViewById<TextView>(R.id.name).text.toString() == "Stand-in Album" }
    }

    // While the speaker plays a preset's radio, the speaker player's preset button removes that preset and says so.
    @Test
    fun presetIsRemovedFromTheSpeakerPlayer() {
        setOnSpeaker("settings:/solnodex/master/presets/02", "{\"type\":\"solnodexPreset\",\"solnodexPreset\":{\"title\":\"Stand-in Radio 2\"," +
            "\"play\":{\"item\":{\"item\":\"standin:radio/2\"}}}}")
        setOnSpeaker("player:player/data", "{\"state\":\"playing\",\"controls\":{\"pause\":true},\"trackRoles\":{\"title\":\"Stand-in Radio 2\"," +
            "\"mediaData\":{\"metaData\":{\"serviceID\":\"airableRadios\",\"contentPlayContextPath\":\"standin:radio/2\"}}}}")
        try {
            val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
            val codi = player.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
            awaitMain { player.findViewById<ImageView>(R.id.iv_preset)?.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_added_preset }
            tap(player, R.id.iv_preset)
            confirmDialog(codi.childFragmentManager, "CodiPlayerFragment")
            awaitMain { sent("settings:/solnodex/master/presets/02", "\"solnodexPreset\":{}") }
            awaitMain { ShadowToast.showedToast("预设已删除") }
        } finally {
            HostStandIns.reset() // the speaker plays its own track again for the other tests
        }
    }

    // The Wi-Fi row of the settings shows the speaker's network; its page forgets it on the speaker.
    @Test
    fun wifiInfoIsShownAndForgotten() {
        val settings = settings()
        awaitMain { desc(settings, R.id.wifiInfo) == "StandInWiFi" }
        tap(settings, R.id.wifiInfo)
        val screen = opened<WifiSettingActivity>(settings)
        awaitMain { screen.findViewById<TextView>(R.id.wifiName).text.toString() == "StandInWiFi" }
        tap(screen, R.id.forgotWifi)
        confirmDialog(screen, "confirmForgotWifi")
        awaitMain { sent("dynaudio:resetWifiNetworks") }
    }

    // The WiSA page shows the module's state and rate; the rate page sets 96 kHz on the speaker.
    @Test
    fun wisaStateAndRate() {
        val settings = settings()
        tap(settings, R.id.wisa)
        val wisa = opened<WisaSettingActivity>(settings)
        awaitMain { desc(wisa, R.id.wisaStatus) == "未连接" }
        tap(wisa, R.id.wisaRate)
        val rate = opened<WisaRateSettingActivity>(wisa)
        tap(rate, R.id.status1)
        awaitMain { sent("settings:/solnodex/master/wisaRate", "setData", "\"i32_\":1") }
        awaitMain { desc(wisa, R.id.wisaRate) == wisa.getString(R.string.wisa_rate_96khz) }
    }

    // Choosing the right speaker as primary is written to the speaker and shown in the settings.
    @Test
    fun primarySpeakerIsChosen() {
        val settings = settings()
        awaitMain { desc(settings, R.id.primarySpeaker) == "左" }
        tap(settings, R.id.primarySpeaker)
        val screen = opened<SpeakerSelectPrimarySettingActivity>(settings)
        tap(screen, R.id.primaryRight)
        awaitMain { desc(settings, R.id.primarySpeaker) == "右" }
        assertTrue(sent("settings:/solnodex/master/speakerType", "setData", "\"i32_\":1"))
    }

    // Room adaption from the settings, sound balance from the control page, both written to the speaker.
    @Test
    fun roomAdaptionAndSoundBalance() {
        val settings = settings()
        tap(settings, R.id.spaceAdaption)
        val room = opened<RoomAdaptionSettingActivity>(settings)
        tap(room, R.id.mainStatus2)
        awaitMain { !room.findViewById<View>(R.id.mainStatus2).isEnabled }
        assertTrue(sent("settings:/solnodex/master/position", "setData"))

        tap(page, R.id.soundBalance)
        val balance = opened<SoundBalanceSettingActivity>(page)
        tap(balance, R.id.status2)
        awaitMain { desc(page, R.id.soundBalance) == "低沉" }
        assertTrue(sent("settings:/solnodex/master/soundBalance", "setData", "\"i32_\":2"))
    }

    // The Bluetooth page switches pairing on and lists the paired device, whose page forgets it.
    @Test
    fun bluetoothPairingAndPairedDevice() {
        val settings = settings()
        tap(settings, R.id.bluetoothInfo)
        val screen = opened<SpeakerBluetoothSettingActivity>(settings)
        val paired = screen.findViewById<RecyclerView>(R.id.pairedRecyclerView)
        awaitMain { paired.row(R.id.title, "Stand-in Phone") != null }
        // The last paired row (here the only one) has no divider under it.
        assertEquals(View.GONE, paired.row(R.id.title, "Stand-in Phone")!!.findViewById<View>(R.id.divider_view).visibility)
        assertFalse(screen.findViewById<FlexibleSwitch>(R.id.bluetoothPairSwitch).isChecked)
        tap(screen, R.id.pairSwitchContainer)
        awaitMain { sent("solnodex:enableBluetoothPairing") }
        // The speaker is in pairing mode when the page is opened again.
        tap(settings, R.id.bluetoothInfo)
        val again = opened<SpeakerBluetoothSettingActivity>(settings)
        awaitMain { again.findViewById<FlexibleSwitch>(R.id.bluetoothPairSwitch).isChecked }

        touchAtCentre(paired.row(R.id.title, "Stand-in Phone")!!)
        val device = opened<SpeakerBluetoothDeviceManageActivity>(screen)
        tap(device, R.id.forgot)
        confirmDialog(device, "sbdm_p")
        awaitMain { device.isFinishing }
        assertTrue(sent("bluetooth:devices/", "/unpair"))
    }

    // The firmware page shows the speaker's version and the update found; updating starts it on the speaker.
    @Test
    fun firmwareUpdate() {
        val settings = settings()
        tap(settings, R.id.fwUpdate)
        val screen = opened<CheckFirmwareUpdateActivity>(settings)
        awaitMain { screen.findViewById<TextView>(R.id.updateStatus).text.toString() == "发现新版本 1.0.0" }
        tap(screen, R.id.update)
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(sent("firmwareupdate:downloadNewUpdate"))
        val updating = opened<FirmwareUpdateStartActivity>(screen)
        tap(updating, R.id.known)
        assertEquals(MainActivity::class.java.name, shadowOf(updating).nextStartedActivity.component?.className)
    }

    // The speaker list shows the found speaker as the current one; a tap on it unselects it.
    @Test
    fun speakerListSelection() {
        val screen = Robolectric.buildActivity(SpeakerManageActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.rows().singleOrNull()?.findViewById<View>(R.id.checkbox)?.visibility == View.VISIBLE }
        touchAtCentre(list.rows().single())
        awaitMain { manager.currentSpeakerStateFlow.value == null }
        awaitMain { list.rows().single().findViewById<View>(R.id.checkbox).visibility == View.INVISIBLE }
        assertFalse(screen.isFinishing)
    }
}
