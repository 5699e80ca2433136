package com.solnodex.component.mall

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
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

private fun View.composeRoot(): RootForTest? =
    this as? RootForTest ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).composeRoot() } }

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

private fun SemanticsNode.texts(): List<String> =
    all().flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

private fun Activity.semanticsRoot(): SemanticsNode = window.decorView.composeRoot()!!.semanticsOwner.unmergedRootSemanticsNode

/** The texts a Compose page shows. */
internal fun Activity.shownTexts(): List<String> = semanticsRoot().texts()

/** Taps the innermost clickable element of a Compose page that shows [text]. */
internal fun Activity.tap(text: String) {
    semanticsRoot().all().last { it.config.contains(SemanticsActions.OnClick) && text in it.texts() }
        .config[SemanticsActions.OnClick].action!!.invoke()
}
