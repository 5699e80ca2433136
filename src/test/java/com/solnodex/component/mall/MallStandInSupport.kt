package com.solnodex.component.mall

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.config.NetworkConfig
import standin.HostStandIns

/** Points the app's network client at the backend stand-in and forgets earlier writes. */
internal fun startMallBackend() {
    HostStandIns.start()
    HostStandIns.reset()
    val host = System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/') + "/"
    DynaNetworkClient.initialize(NetworkConfig(baseUrl = host), RuntimeEnvironment.getApplication())
}

/** The device's network has passed the system's internet check (Robolectric's default network has not). */
internal fun deviceOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}
