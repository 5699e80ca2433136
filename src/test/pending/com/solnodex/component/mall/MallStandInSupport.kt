package com.solnodex.component.mall

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.config.NetworkConfig
import org.robolectric.Shadows.shadowOf
import standin.HostStandIns

/** Points the app's network client at the backend stand-in and forgets earlier writes. */
internal fun startMallBackend() {
    HostStandIns.start()
    HostStandIns.reset()
    val host = System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/') + "/"
    DynaNetworkClient.initialize(NetworkConfig(baseUrl = host), ApplicationProvider.getApplicationContext())
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
internal fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
