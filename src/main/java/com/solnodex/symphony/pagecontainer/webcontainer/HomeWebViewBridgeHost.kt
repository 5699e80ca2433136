/*
 * Adapts the shared bridge host interface to HomeWebViewFragment by forwarding every call through
 * a weak reference, so that once the fragment is collected every forward becomes a no-op and the
 * getters return null.
 */
package com.solnodex.symphony.pagecontainer.webcontainer

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.solnodex.symphony.web.SymphonyJsBridgeHost
import com.solnodex.symphony.web.WebLocationParam
import com.solnodex.symphony.web.WebMapNavigationParam
import com.solnodex.symphony.web.WebPublishNoteInput
import com.solnodex.symphony.web.WebSaveImagePanelParam
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/**
 * JsBridge 方法调用的 Fragment 宿主代理。
 *
 * Fragment 如果已经销毁，宿主内部弱引用会解析为 null，相关异步任务可以安全跳过。
 */
internal class HomeWebViewBridgeHost(fragment: HomeWebViewFragment) : SymphonyJsBridgeHost {
    private val fragmentReference = WeakReference(fragment)

    /**
     * 在异步 JsBridge 回调中解析当前 Fragment。
     *
     * 仍存活时为 HomeWebViewFragment；已经清理时为 null。
     */
    private val fragment: HomeWebViewFragment?
        get() = fragmentReference.get()

    /**
     * Null when the fragment is gone or has no view; viewLifecycleOwner throws in that case, and
     * runCatching turns the throw into null.
     */
    override fun getBridgeScope(): CoroutineScope? {
        return runCatching { fragment?.viewLifecycleOwner?.lifecycleScope }.getOrNull()
    }

    /**
     * Returns the fragment's child manager, or null once the fragment is gone.
     */
    override fun getBridgeFragmentManager(): FragmentManager? {
        return fragment?.childFragmentManager
    }

    /**
     * Forwarders like this one drop the call silently when the fragment has been collected.
     */
    override fun loadJs(jsName: String, param: Any?) {
        fragment?.loadJs(jsName, param)
    }

    override fun showSaveImagePanel(params: WebSaveImagePanelParam) {
        fragment?.showSaveImagePanel(params)
    }

    override fun publishNote(input: WebPublishNoteInput) {
        fragment?.publishNote(input)
    }

    override fun getLocation(param: WebLocationParam) {
        fragment?.getLocation(param)
    }

    override fun openMapNavigation(param: WebMapNavigationParam) {
        fragment?.openMapNavigation(param)
    }

    override fun setSensorsRefer(url: String) {
        fragment?.setSensorsRefer(url)
    }
}
