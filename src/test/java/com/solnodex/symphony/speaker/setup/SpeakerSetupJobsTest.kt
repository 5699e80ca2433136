package com.solnodex.symphony.speaker.setup

import android.Manifest
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.solnodex.component.account.click
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.helper.WifiEncryptType
import com.solnodex.symphony.speaker.manage.SpeakerControllerImpl
import com.solnodex.symphony.speaker.manage.SpeakerControllerWithStatusSync
import com.solnodex.symphony.speaker.manage.SpeakerManagerImpl
import com.solnodex.symphony.speaker.manage.SpeakerStatusSyncManager
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiHelper
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import splitties.init.injectAsAppCtx
import standin.HostStandIns
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/** Setting up a speaker on Wi-Fi, finding and selecting it on the LAN, through the app's own start (MainApp) against the speaker stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeakerSetupJobsTest {

    private val apis = DynaSpeakerApis(Gson(), OkHttpClient())
    private val manager = SpeakerManagerImpl().apply {
        controllerFactory = object : SpeakerControllerWithStatusSync.Factory {
            override fun create(
                speaker: Speaker,
                speakerInfoUpdateCallback: suspend (s: Speaker) -> Unit,
                speakerLostCallback: suspend (id: String) -> Unit,
            ) = SpeakerControllerImpl(speaker, speakerInfoUpdateCallback, speakerLostCallback, SpeakerStatusSyncManager(apis), apis)
        }
    }

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        RuntimeEnvironment.getApplication().injectAsAppCtx()
        HostStandIns.start()
        HostStandIns.reset()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    // Runs the main looper until [done] holds (the manager hands its list to the main thread).
    private fun waitUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** The control page's speaker button opens setup on the speaker search; its add button goes on to the Wi-Fi search, which lists the speakers' access points as the scans find them and links to the setup guides, which show one guide at a time. */
    @Test
    fun setupOpensOnTheSpeakerSearchAndGoesOnToAdding() {
        // No speaker on the network yet (the stand-in's would be found at once and the page would go on to it)
        val speakerHost = System.clearProperty(HostStandIns.SPEAKER_HOST)
        try { setupOpensOnTheSpeakerSearch() } finally { System.setProperty(HostStandIns.SPEAKER_HOST, speakerHost) }
    }

    private fun setupOpensOnTheSpeakerSearch() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SpeakerSetupActivity.startToSpeakerList(host)
        val page = Robolectric.buildActivity(SpeakerSetupActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val nav = page.findNavController(R.id.nav_host_fragment_activity_speaker_setup)
        assertEquals(R.id.speakerFindingFragment, nav.currentDestination?.id)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A speaker's setup access point, as the phone's Wi-Fi scan sees it
        fun ap(name: String) = ShadowScanResult.newInstance(name, "02:00:00:00:00:30", "[ESS]", -40, 2437)
            .also { it.wifiSsid = WifiSsid.fromUtf8Text(name) }
        val wifi = shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java))
        wifi.setScanResults(listOf(ap("Solnodex Codi-1234")))
        click(page.findViewById(R.id.addNewSpeaker))
        assertEquals(R.id.searchSpeakerWifiFragment, nav.currentDestination?.id)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.isShown && list.childCount > 0 }
        assertEquals("ID: 1234", list.getChildAt(0)?.findViewById<TextView>(R.id.wifiName)?.text.toString())
        // The next scan finds a second speaker: the list follows
        wifi.setScanResults(listOf(ap("Solnodex Codi-1234"), ap("Solnodex Codi-5678")))
        page.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)
        // The link under the title, touched at its centre, opens the setup guides
        val codi = page.findViewById<ViewGroup>(R.id.codi)
        assertTrue(codi.isShown && (codi.getChildAt(0) as TextView).text.isNotBlank())
        touchAtCentre(codi)
        assertEquals(R.id.speakerSetupGuidesFragment, nav.currentDestination?.id)
        // One guide fills the page, its title without the step mark; 下一步 goes on to the next, the close goes back
        val guides = page.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_speaker_setup)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView()
        val shown = { guides.findViewById<RecyclerView>(R.id.recyclerView).run { findChildViewUnder(width / 2f, height / 2f)?.findViewById<TextView>(R.id.title)?.text.toString() } }
        waitUntil { shown() == "进入配对模式" }
        assertEquals("进入配对模式", shown())
        touchAtCentre(guides.findViewById<TextView>(R.id.next).also { assertEquals("下一步", it.text.toString()) })
        waitUntil { shown() == "等待指示灯闪烁" }
        assertEquals("等待指示灯闪烁", shown())
        touchAtCentre(guides.findViewById<ViewGroup>(com.solnodex.common.ui.R.id.common_ui_title_right).getChildAt(0))
        assertEquals(R.id.searchSpeakerWifiFragment, nav.currentDestination?.id)
    }

    /** The speakers found on the LAN: the back key closes setup, as the title bar's back does. */
    @Test
    fun theBackKeyOnTheSpeakersFoundClosesSetup() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SpeakerSetupActivity.startToSpeakerList(host)
        val page = Robolectric.buildActivity(SpeakerSetupActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val nav = page.findNavController(R.id.nav_host_fragment_activity_speaker_setup)
        waitUntil { nav.currentDestination?.id == R.id.speakerFindResultFragment }
        assertEquals(R.id.speakerFindResultFragment, nav.currentDestination?.id)
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }

    /** The phone leaves the speaker's access point while the speaker stays found: it is no longer taken for the gateway. */
    @Test
    fun theGatewaySpeakerIsDroppedWhenThePhoneLeavesItsAccessPoint() {
        val wifi = shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java))
        // the gateway as WifiManager gives it, the address's first byte lowest
        fun gateway(ip: String) = wifi.setDhcpInfo(DhcpInfo().also { info ->
            info.gateway = ip.split('.').foldIndexed(0) { i, acc, b -> acc or (b.toInt() shl (8 * i)) }
        })
        gateway("192.168.255.249")
        val speaker = Speaker("CODI", "192.168.255.249", "codi-setup", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
        manager.onSpeakerFound(speaker)
        val connect = ConnectSpeakerWifiViewModel(ConnectSpeakerWifiHelper(), apis, manager, RuntimeEnvironment.getApplication())
        waitUntil { connect.currentGatewaySpeakerLivaData.value != null }
        assertEquals(speaker, connect.currentGatewaySpeakerLivaData.value)
        gateway("10.0.0.1")
        connect.recheckConnectStatus()
        assertNull(connect.currentGatewaySpeakerLivaData.value)
    }

    @Test
    fun wifiIsConfiguredThroughTheSetupAddress() = runBlocking {
        val setupSpeaker = Speaker("CODI", "192.168.255.249", "codi-setup", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
        val home = FoundWifiEntity("Home \"5G\"", "02:00:00:00:00:20", WifiEncryptType.WPA2_PSK, -40, 5180, "[WPA2-PSK-CCMP]")
        assertTrue(SpeakerSetupRepository(apis).configureWifi(setupSpeaker, home, "secret").isSuccessful)
        val sent = HostStandIns.speakerRequests().map { URLDecoder.decode(it, "UTF-8") }
            .single { it.contains("network:setNetworkProfile") }
        assertTrue(sent, sent.contains("\"ssid\":\"Home \\\"5G\\\"\",\"encryption\":\"wpa_psk\",\"key\":\"secret\",\"manual\":\"0\""))
    }

    @Test
    fun theSpeakerIsFoundAndSelected() {
        SpeakerFindingViewModel(manager, RuntimeEnvironment.getApplication())
        waitUntil { !manager.speakerListLiveData.value.isNullOrEmpty() }
        val found = manager.speakerListLiveData.value!!.single()
        runBlocking { manager.selectSpeaker(found) }
        waitUntil { manager.currentSpeakerController?.speakerName?.value == "Codi" }
        assertEquals(found, manager.currentSpeakerStateFlow.value)
        assertEquals("Codi", manager.currentSpeakerController?.speakerName?.value)
    }

    @Test
    fun aSpeakerInSetupModeIsNotResumed() {
        val speaker = Speaker("CODI", "192.168.255.249", "codi-1", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
        manager.onSpeakerFound(speaker)
        waitUntil { !manager.speakerListLiveData.value.isNullOrEmpty() }
        runBlocking { manager.selectSpeaker(speaker) }
        assertNull(manager.resumeSelectedSpeaker())
        manager.onSpeakerFound(speaker.copy(ip = "10.0.0.9"))
        waitUntil { manager.speakerListLiveData.value?.single()?.ip == "10.0.0.9" }
        assertEquals("10.0.0.9", manager.resumeSelectedSpeaker()?.ip)
    }
}
