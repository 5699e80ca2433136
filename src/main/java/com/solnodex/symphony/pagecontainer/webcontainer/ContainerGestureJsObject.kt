/*
 * Receives gesture hints from page script and applies them to the owning HomeWebViewFragment on
 * the main thread. Each JavascriptInterface method reads the fragment through a weak reference,
 * gets its view lifecycle scope and launches the matching setter there, so calls arriving on the
 * WebView's bridge thread never touch the fragment directly. Once release clears the reference, or
 * once the fragment or its view is gone, calls are dropped silently, and any other exception is
 * only logged.
 */
package com.solnodex.symphony.pagecontainer.webcontainer

import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.log.DynaLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ContainerGestureJsObject(fragment: HomeWebViewFragment) {
    private val fragmentReference = WeakReference(fragment)

    /**
     * Called from onDestroyView, so later script calls find no fragment and return.
     */
    fun release() {
        fragmentReference.clear()
    }

    @JavascriptInterface
    fun setCanRefresh(canRefresh: Boolean) {
        try {
            val fragment = fragmentReference.get() ?: return
            // The view lifecycle owner is unavailable once the view is gone; skip in that case.
            val scope = runCatching { fragment.viewLifecycleOwner.lifecycleScope }.getOrNull() ?: return
            scope.launch(Dispatchers.Main) {
                fragment.setContainerCanRefresh(canRefresh)
            }
        } catch (exception: Exception) {
            DynaLog.e("WebContainerGesture", "setCanRefresh 方法处理 H5 信息失败", exception)
        }
    }

    @JavascriptInterface
    fun setPagerGestureLocked(locked: Boolean) {
        DynaLog.d("setPagerGestureLocked = $locked")
        try {
            val fragment = fragmentReference.get() ?: return
            val scope = runCatching { fragment.viewLifecycleOwner.lifecycleScope }.getOrNull() ?: return
            scope.launch(Dispatchers.Main) {
                fragment.setContainerPagerGestureLocked(locked)
            }
        } catch (exception: Exception) {
            DynaLog.e("WebContainerGesture", "setPagerGestureLocked 方法处理 H5 信息失败", exception)
        }
    }
}
