/*
 * Declares the calls a WebView page's host exposes to the JS bridge. Three members have no body: a
 * coroutine scope and a fragment manager, either of which may be null, and loadJs, which sends a
 * function name and optional parameter back to the page.
 */
package com.solnodex.symphony.web

import androidx.fragment.app.FragmentManager
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import kotlinx.coroutines.CoroutineScope

/**
 * What a page holding a WebView offers to the `gdBridge` JS object ([SymphonyJsObject]). A host
 * overrides the calls its page supports; the others do nothing.
 */
interface SymphonyJsBridgeHost {
    fun getBridgeScope(): CoroutineScope?
    fun getBridgeFragmentManager(): FragmentManager?
    fun loadJs(jsName: String, param: Any? = null)

    /**
     * With this default, a host that does not override it reports the orientation as unlocked.
     */
    fun isOrientationLocked(): Boolean = false
    fun close(param: String) {}
    fun showBottomBar(bottomBarParam: BottomBarParam) {}
    fun hideBottomBar() {}
    fun controlBottomBar(visible: Boolean) {}
    /**
     * orientation falls back to DEFAULT when a caller passes only the status.
     */
    fun setFullScreenStatus(status: Boolean, orientation: ContainerOrientation = ContainerOrientation.DEFAULT) {}
    fun setSensorsRefer(refer: String) {}
    fun setTitleBarVisibleState(isHide: Boolean) {}
    fun showSaveImagePanel(param: WebSaveImagePanelParam) {}
    fun getLocation(locationParam: WebLocationParam) {}
    fun openMapNavigation(navigationParam: WebMapNavigationParam) {}
    fun showTopEndShare(shareParam: WebShareParam) {}
    fun setTopShareButton(param: WebTopShareButtonParam) {}
    fun triggerTopShareButtonClick() {}
    fun showRecordStoreActivityShareDialog(shareParam: WebShareParam) {}
    fun switchTitleBarStyle(showDarkTitleBar: Boolean, animate: Boolean, title: String?) {}
    fun changeTitleBarBg(color: Int) {}
    fun changeTitleBarMask(visible: Boolean, colorInt: Int?, alphaFloat: Float) {}
    fun uploadReleaseSuccessAction(param: String) {}
    fun publishNote(input: WebPublishNoteInput) {}
    fun didSelectRecordStores(param: WebRecordStoreSelectionParam) {}
    fun updateDiscogsImportStatus(status: DiscogsImportStatusInfo) {}
}
