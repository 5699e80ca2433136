package com.solnodex.component.mall

import org.robolectric.RuntimeEnvironment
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
