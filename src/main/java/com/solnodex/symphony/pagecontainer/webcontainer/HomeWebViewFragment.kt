/*
 * Hosts a whitelisted home-page URL in a WebView inside a pull-to-refresh layout and keeps a page
 * state view in step with loading. Page script reaches the fragment through SymphonyJsObject via
 * HomeWebViewBridgeHost and through ContainerGestureJsObject, while results go back to script as
 * javascript: URLs built by loadJs. Two lock sources, the page's own request and a native
 * vertical-drag detector, are ORed and pushed to a parent MainPageContainerFragment only when the
 * combined value changes. Whether a pull may refresh comes from the page's override if set, else
 * from the WebView sitting at its top; the override and the locks are reset on every load, reload
 * and forced refresh.
 */
package com.solnodex.symphony.pagecontainer.webcontainer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewFeature
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.databinding.FragmentHomeWebViewBinding
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.navigate.HostWhiteListHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.web.StartNotePublishForResult
import com.solnodex.symphony.web.SymphonyJsObject
import com.solnodex.symphony.web.WebLocationBridgeHandler
import com.solnodex.symphony.web.WebLocationParam
import com.solnodex.symphony.web.WebMapNavigationHelper
import com.solnodex.symphony.web.WebMapNavigationParam
import com.solnodex.symphony.web.WebPublishNoteInput
import com.solnodex.symphony.web.WebPublishNoteResult
import com.solnodex.symphony.web.WebSaveImagePanelHelper
import com.solnodex.symphony.web.WebSaveImagePanelParam
import com.solnodex.symphony.widget.CommonRandomRefreshHeader
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import java.net.URLDecoder
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 首页H5 容器
 */
class HomeWebViewFragment : BaseViewBindingFragment<FragmentHomeWebViewBinding>() {

    /**
     * Drives setPageStatus; ERROR also makes reloadPage start over from page.url.
     */
    enum class WebStatus { LOADING, ERROR, SUCCESS }

    // 传入数据
    private var page: Page by arg()

    /**
     * Created in initView and destroyed and cleared in onDestroyView; it is null outside that
     * span, so every use is null-safe.
     */
    private var webView: WebView? = null

    // 导航状态 ViewModel（仅 Container 内使用）
    private val navigatorViewModel: MainPageContainerNavigatorViewModel? by lazy { createNavigatorViewModel() }

    private val jsBridgeHost: HomeWebViewBridgeHost by lazy {
        HomeWebViewBridgeHost(this)
    }
    /**
     * Both bridge objects are kept so onDestroyView can release their fragment references.
     */
    private var jsObject: SymphonyJsObject? = null
    private var containerGestureJsObject: ContainerGestureJsObject? = null

    /**
     * Lock requested by page script through setContainerPagerGestureLocked.
     */
    private var h5PagerGestureLocked = false
    /**
     * Lock set while the current touch on the WebView has resolved as vertical.
     */
    private var nativeVerticalPagerGestureLocked = false
    /**
     * Last combined value sent to the parent; used to skip repeated notifications.
     */
    private var containerPagerGestureLocked = false
    internal var currentPageStatus: WebStatus = WebStatus.LOADING
    /**
     * Page override for pull-to-refresh; null means the WebView's scroll position decides.
     */
    private var containerCanRefresh: Boolean? = null
    /**
     * Set by script, handed to analytics on pause and cleared on each page start.
     */
    private var sensorsRefer: String? = null
    private var webTouchDownX = 0f
    private var webTouchDownY = 0f
    /**
     * Null until the current touch passes the slop, then fixed for the rest of that gesture.
     */
    private var webTouchDirection: ContainerTouchDirection? = null
    /**
     * Set from the system's scaled touch slop in setupWebView.
     */
    private var webTouchSlop = 0

    private fun applyContainerPagerGestureLock() {
        // Example: an h5 lock of true with native false gives true; if native then also turns
        // true, the combined value stays true and the parent is not called again.
        val effectiveLocked = h5PagerGestureLocked || nativeVerticalPagerGestureLocked
        if (containerPagerGestureLocked == effectiveLocked) return
        containerPagerGestureLocked = effectiveLocked
        (parentFragment as? MainPageContainerFragment)
            ?.setChildPagerGestureLocked(effectiveLocked)
    }

    private fun applySensorsReferIfNeeded() {
        // A null or empty refer leaves the analytics refer untouched.
        sensorsRefer
            ?.takeIf { it.isNotEmpty() }
            ?.let { referPage ->
                DynaAnalyticsUtils.refer = referPage
            }
    }

    private fun handlePublishNoteResult(result: WebPublishNoteResult?) {
        // Nothing is sent back when the result or its method name is null; otherwise the call is
        // deferred until the view lifecycle is resumed, if it is not resumed already.
        val methodName = result?.methodName ?: return
        loadJsWhenResumed(methodName, result.methodParam())
    }

    private fun canRefreshContainerWeb(webView: WebView): Boolean {
        // An explicit page value wins; otherwise refresh is allowed only when the WebView cannot
        // scroll further up. Example: with the override set to false, pulling at the top does
        // nothing.
        return containerCanRefresh ?: !webView.canScrollVertically(-1)
    }

    private fun clearContainerCanRefresh() {
        containerCanRefresh = null
    }

    private fun clearSensorsRefer() {
        sensorsRefer = null
    }

    /**
     * Every pull, whether manual or started by tryRefreshPage, goes through reloadPage.
     */
    private fun handlePullRefresh(refreshLayout: RefreshLayout) {
        reloadPage()
    }

    // 页面状态管理
    private val pageStateHost: PageStateHost by pageStateHost(
        { viewLifecycleOwner },
        { binding.stateView },
        { binding.refreshLayout })

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private val publishNoteLauncher: ActivityResultLauncher<WebPublishNoteInput> =
        registerForActivityResult(StartNotePublishForResult()) { result ->
            handlePublishNoteResult(result)
        }

    private fun isValidHomeWebUrl(url: String): Boolean {
        // Blank URLs and URLs whose lowercased scheme is not http or https are rejected before the
        // whitelist is checked. For example, a scheme of HTTPS passes as https, while a null
        // scheme fails.
        if (url.isBlank()) return false
        val scheme = runCatching { Uri.parse(url).scheme?.lowercase(Locale.ROOT) }.getOrNull()
        if (scheme != "http" && scheme != "https") return false
        return HostWhiteListHelper.isWhitelist(url)
    }

    companion object {
        /**
         * JavaScript name under which ContainerGestureJsObject is exposed.
         */
        private const val HOME_WEB_BRIDGE_NAME = "gdHomeBridge"

        fun getInstance(page: Page): HomeWebViewFragment {
            return HomeWebViewFragment().apply {
                // Stored through the arg delegate rather than a constructor parameter.
                this.page = page
            }
        }
    }

    override fun initView(binding: FragmentHomeWebViewBinding) {
        binding.refreshLayout.setRefreshHeader(CommonRandomRefreshHeader(requireContext()))
        binding.refreshLayout.setOnRefreshListener { handlePullRefresh(it) }
        // Content stays interactive while a refresh runs.
        binding.refreshLayout.setDisableContentWhenRefresh(false)

        // 订阅导航状态变化（仅 Container 存在时）
        navigatorViewModel?.let { vm ->
            vm.titleContainerHeight.value.let { height ->
                updateRefreshHeaderInset(height)
                updateTopMaskHeight(height)
            }
            // Later title height changes keep the refresh header inset and the top mask in step;
            // the current value was applied just above, so the layout is right before the first
            // emission.
            vm.titleContainerHeight.onEach { height ->
                updateRefreshHeaderInset(height)
                updateTopMaskHeight(height)
            }.launchInFragment()
        }

        // Inflated without a parent and added with -1, -1, i.e. MATCH_PARENT in both directions.
        val webView = (LayoutInflater.from(requireContext()).inflate(
            R.layout.view_webview, null, false
        ) as WebView).also { this.webView = it }
        binding.webViewContainer.addView(webView, -1, -1)
        // The client, bridges and settings are installed before loadPage below issues the first
        // load.
        setupWebView(webView)
        setupRefreshBoundary(webView)

        // A tab refresh signal triggers tryRefreshPage only when the emitted id equals this page's
        // id; a page without an id ignores every signal.
        MainTabRefreshHelper.refreshPageShareFlow.onEach {
            page.pageId?.let { pid ->
                if (pid == it) tryRefreshPage()
            }
        }.launchInFragment()

        loadPage()
    }

    override fun initData() {

    }

    private fun setupRefreshBoundary(webView: WebView) {
        // The refresh layout asks this decider whether a downward pull may start a refresh;
        // loading more is never allowed.
        binding.refreshLayout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean = canRefreshContainerWeb(webView)

            override fun canLoadMore(content: View): Boolean = false
        })
    }

    override fun onDestroyView() {
        // Locks are released first so the parent pager is not left locked after this view goes
        // away.
        releaseContainerPagerGestureLocks()
        // Releasing the bridge objects clears their fragment references, so script calls still in
        // flight become no-ops.
        jsObject?.release()
        jsObject = null
        containerGestureJsObject?.release()
        containerGestureJsObject = null
        webView?.apply {
            // The WebView is blanked, its history cleared, and it is detached from the container
            // and destroyed before the reference is dropped.
            JSHookAop.loadDataWithBaseURL(this, null, "", "text/html", "utf-8", null)
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            binding.webViewContainer.removeAllViews()
            destroy()
        }
        webView = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Any pager lock is dropped so the parent is not left locked while this page is paused.
        releaseContainerPagerGestureLocks()
        super.onPause()
        // The refer stored by script is handed to analytics when leaving the page.
        applySensorsReferIfNeeded()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupWebView(webView: WebView) {
        // A drag shorter than this slop on both axes leaves the touch direction undecided.
        webTouchSlop = ViewConfiguration.get(webView.context).scaledTouchSlop
        webView.webViewClient = object : WebViewClientCompat() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Per-page values from script are reset, so a new page starts with the default
                // refresh rule and no refer.
                clearSensorsRefer()
                clearContainerCanRefresh()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The visual state callback fires once the new content is ready to be drawn, and
                // that is when the state view switches to content.
                view
                    ?.postVisualStateCallback(
                        1L,
                        object : WebView.VisualStateCallback() {
                            override fun onComplete(requestId: Long) {
                                // Only LOADING moves to SUCCESS, so an ERROR set by a main-frame
                                // failure stays visible.
                                if (currentPageStatus == WebStatus.LOADING) {
                                    setPageStatus(WebStatus.SUCCESS)
                                }
                                // The binding can already be gone when the callback arrives after
                                // the view is destroyed.
                                if (!isBindingNull) {
                                    binding.refreshLayout.finishRefresh()
                                }
                            }
                        },
                    )
                    ?: return
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceErrorCompat,
            ) {
                super.onReceivedError(view, request, error)
                // Subresource failures are ignored; only a main-frame failure shows the error
                // state and ends a pending refresh as failed.
                if (request.isForMainFrame) {
                    setPageStatus(WebStatus.ERROR)
                    if (!isBindingNull) {
                        binding.refreshLayout.finishRefresh(false)
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val finalUrl = request.url.toString()
                // App links are URL-decoded, keeping the raw string if decoding throws, and handed
                // to the in-app router; when the fragment has no context, the load is still
                // consumed.
                if (finalUrl.startsWith("dyna://app")) {
                    val url = runCatching { URLDecoder.decode(finalUrl, "UTF-8") }.getOrDefault(finalUrl)
                    val context = this@HomeWebViewFragment.context ?: return true
                    NavigateRouterManager.navigate(context, url)
                    return true
                } else if (request.isForMainFrame) {
                    val scheme = request.url.scheme?.lowercase(Locale.ROOT)
                    if (scheme != "http" && scheme != "https") {
                        val context = this@HomeWebViewFragment.context ?: return true
                        WebpageHelper.openUrlInExternal(context, finalUrl)
                        return true
                    }
                    openUrlInNewContainer(finalUrl)
                    return true
                } else {
                    // Subframe loads proceed inside the WebView.
                    return false
                }
            }
        }
        webView.setBackgroundResource(com.solnodex.common.ui.R.color.dyna_surface_bg1)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        webView.setInitialScale(100)
        // The listener only observes gestures; onWebTouch returns false, so the WebView still
        // handles them.
        webView.setOnTouchListener { view, event ->
            onWebTouch(view, event)
        }
        // Both bridges are added before any page loads, so script can reach them from the start.
        jsObject = SymphonyJsObject(jsBridgeHost).also { bridge ->
            webView.addJavascriptInterface(bridge, "gdBridge")
        }
        containerGestureJsObject = ContainerGestureJsObject(this).also { bridge ->
            webView.addJavascriptInterface(bridge, HOME_WEB_BRIDGE_NAME)
        }

        val settings = webView.getSettings()
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
        }
        settings.setAllowFileAccess(false)
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        settings.setDisplayZoomControls(false)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(false)
        // Appends a fixed token to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " gd/20571000")
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)
    }

    private fun onWebTouch(view: View, event: MotionEvent): Boolean {
        updateContainerTouchState(event)
        return false
    }

    private fun updateContainerTouchState(event: MotionEvent) {
        when (event.actionMasked) {
            // A new gesture clears the direction and any locks left from the previous one.
            MotionEvent.ACTION_DOWN -> {
                webTouchDownX = event.x
                webTouchDownY = event.y
                webTouchDirection = null
                releaseContainerPagerGestureLocks()
            }

            MotionEvent.ACTION_MOVE -> {
                updateContainerTouchMove(event)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                releaseContainerPagerGestureLocks()
                webTouchDirection = null
            }
        }
    }

    private fun updateContainerTouchMove(event: MotionEvent) {
        // Direction is decided once per gesture; later moves do not change it.
        if (webTouchDirection != null) return
        val direction = resolveContainerTouchDirection(
            dx = event.x - webTouchDownX,
            dy = event.y - webTouchDownY,
        ) ?: return
        webTouchDirection = direction
        // Only a vertical drag locks the pager; a horizontal drag leaves it free for the parent.
        if (direction == ContainerTouchDirection.VERTICAL) {
            lockNativeVerticalPagerGesture()
        }
    }

    private fun resolveContainerTouchDirection(dx: Float, dy: Float): ContainerTouchDirection? {
        // Example with a slop of 8: dx 5, dy 3 stays undecided; dx 12, dy 4 is horizontal; dx 9,
        // dy 9 is vertical, since ties fall to VERTICAL.
        if (abs(dx) < webTouchSlop && abs(dy) < webTouchSlop) {
            return null
        }
        return if (abs(dx) > abs(dy)) {
            ContainerTouchDirection.HORIZONTAL
        } else {
            ContainerTouchDirection.VERTICAL
        }
    }

    private fun lockNativeVerticalPagerGesture() {
        setContainerPagerGestureLockSource(
            source = PAGER_LOCK_SOURCE_NATIVE_VERTICAL,
            locked = true,
        )
    }

    private fun setContainerPagerGestureLockSource(source: String, locked: Boolean) {
        // A source counts as changed only when its value actually flips; an unknown source changes
        // nothing.
        val changed = when (source) {
            PAGER_LOCK_SOURCE_H5 -> {
                if (h5PagerGestureLocked == locked) {
                    false
                } else {
                    h5PagerGestureLocked = locked
                    true
                }
            }

            PAGER_LOCK_SOURCE_NATIVE_VERTICAL -> {
                if (nativeVerticalPagerGestureLocked == locked) {
                    false
                } else {
                    nativeVerticalPagerGestureLocked = locked
                    true
                }
            }

            else -> false
        }
        if (changed) {
            applyContainerPagerGestureLock()
        }
    }

    private fun releaseContainerPagerGestureLocks() {
        // Nothing happens when both sources are already off; otherwise both are cleared, and the
        // parent is told only if the combined value changes.
        if (!h5PagerGestureLocked && !nativeVerticalPagerGestureLocked) return
        h5PagerGestureLocked = false
        nativeVerticalPagerGestureLocked = false
        applyContainerPagerGestureLock()
    }

    private fun loadPage() {
        clearContainerCanRefresh()
        releaseContainerPagerGestureLocks()
        // A missing URL becomes empty, fails validation and ends in the error state.
        val url = page.url.orEmpty()
        if (!isValidHomeWebUrl(url)) {
            setPageStatus(WebStatus.ERROR)
            if (!isBindingNull) {
                binding.refreshLayout.finishRefresh(false)
            }
            return
        }
        // The page stays in LOADING until the visual state callback or a main-frame error changes
        // it.
        setPageStatus(WebStatus.LOADING)
        webView?.apply {
            JSHookAop.loadUrl(this, url)
            loadUrl(url)
        }
    }

    /**
     * Called on the main thread by ContainerGestureJsObject when script asks to lock or unlock the
     * parent pager.
     */
    fun setContainerPagerGestureLocked(locked: Boolean) {
        // Before anything is applied, the log computes whether the h5 source and the combined lock
        // would change.
        DynaLog.d(
            WEB_CONTAINER_GESTURE_LOG_TAG,
            "h5PagerGestureLock request locked=$locked " +
                    "h5Changed=${h5PagerGestureLocked != locked} " +
                    "nativeVerticalLocked=$nativeVerticalPagerGestureLocked " +
                    "effectiveChanged=${containerPagerGestureLocked != (locked || nativeVerticalPagerGestureLocked)} " +
                    "url=${webView?.url.orEmpty()}",
        )
        setContainerPagerGestureLockSource(
            source = PAGER_LOCK_SOURCE_H5,
            locked = locked,
        )
    }

    /**
     * The value holds until the next page start, load, reload or forced refresh clears it.
     */
    fun setContainerCanRefresh(canRefresh: Boolean) {
        if (containerCanRefresh == canRefresh) return
        containerCanRefresh = canRefresh
    }

    internal fun setPageStatus(status: WebStatus) {
        // With no binding, the call returns before recording the status, so currentPageStatus
        // keeps its old value.
        if (isBindingNull) return
        currentPageStatus = status
        when (status) {
            WebStatus.LOADING -> {
                pageStateHost.render(PageState.Loading())
            }

            // The retry action on the error state reruns loadPage.
            WebStatus.ERROR -> {
                pageStateHost.render(
                    PageState.Error(
                        getString(R.string.data_error),
                        PageAction(getString(R.string.error_retry)) { retryLoad() },
                        PageStateStyle(PlaceholderIcon.HEADPHONE),
                    ),
                )
            }

            WebStatus.SUCCESS -> {
                pageStateHost.render(PageState.Content)
            }
        }
    }

    private fun retryLoad() {
        loadPage()
    }

    fun setSensorsRefer(refer: String) {
        sensorsRefer = refer
    }

    /**
     * The name and param are wrapped as a JSON object with methodName and methodParam, passed to
     * the page's callJSMethod, and loaded on the main thread through viewLifecycleScope; an empty
     * name sends nothing.
     */
    fun loadJs(jsName: String, param: Any? = null) {
        if (jsName.isEmpty()) return
        val js = "javascript:callJSMethod(${mapOf("methodName" to jsName, "methodParam" to param).toJson()})"
        viewLifecycleScope.launch(Dispatchers.Main) {
            webView?.apply {
                JSHookAop.loadUrl(this, js)
                loadUrl(js)
            }
        }
    }

    private fun loadJsWhenResumed(jsName: String, param: Any? = null) {
        if (jsName.isEmpty()) return
        // Without a view the call is dropped, because viewLifecycleOwner throws and runCatching
        // yields null.
        val lifecycleOwner = runCatching { viewLifecycleOwner }.getOrNull() ?: return
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            loadJs(jsName, param)
            return
        }
        // Otherwise a one-shot observer waits. On resume it removes itself and posts the call to
        // the WebView's queue, or calls directly when there is no WebView; on destroy it removes
        // itself, so the call never happens.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                val webView = webView
                if (webView != null) {
                    webView.post { loadJs(jsName, param) }
                } else {
                    loadJs(jsName, param)
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
            }
        })
    }

    private fun createNavigatorViewModel(): MainPageContainerNavigatorViewModel? {
        // Created only under a MainPageContainerFragment; the ViewModel is scoped to that parent,
        // so both share the same instance.
        val parent = parentFragment as? MainPageContainerFragment
        return parent?.let {
            viewModels<MainPageContainerNavigatorViewModel>(ownerProducer = { requireParentFragment() }).value
        }
    }

    /**
     * Location results come back to script through loadJs.
     */
    fun getLocation(locationParam: WebLocationParam) {
        WebLocationBridgeHandler.getLocation(
            this,
            viewLifecycleScope,
            locationParam,
        ) { jsName, param ->
            loadJs(jsName, param)
        }
    }

    fun publishNote(input: WebPublishNoteInput) {
        val activity = activity ?: return
        // When login is required, the publish screen is not opened.
        if (AccountLoginGate.isLoginRequired(activity)) {
            return
        }
        publishNoteLauncher.launch(input)
    }

    fun openMapNavigation(navigationParam: WebMapNavigationParam) {
        // This panel and the save-image panel are both shown inside mapNavigationDialogContainer,
        // so both need the binding.
        if (isBindingNull) return
        WebMapNavigationHelper.showMapNavigationDialog(
            requireContext(),
            binding.mapNavigationDialogContainer,
            navigationParam,
        )
    }

    fun showSaveImagePanel(param: WebSaveImagePanelParam) {
        if (isBindingNull) return
        // Choices made in the panel are reported back to script through loadJs.
        WebSaveImagePanelHelper.showSaveImagePanel(
            requireContext(),
            binding.mapNavigationDialogContainer,
            param,
        ) { jsName, jsParam ->
            loadJs(jsName, jsParam)
        }
    }

    private fun updateRefreshHeaderInset(height: Int) {
        // The header inset is given in dp, so the pixel height is converted first.
        binding.refreshLayout.setHeaderInsetStart(SmartUtil.px2dp(height))
    }

    private fun updateTopMaskHeight(height: Int) {
        binding.topMaskView.updateLayoutParams {
            this.height = height
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The mask is raised above the content, then the dialog container above the mask, so
        // panels stay on top.
        binding.topMaskView.bringToFront()
        binding.mapNavigationDialogContainer.bringToFront()
    }

    private fun reloadPage() {
        clearContainerCanRefresh()
        releaseContainerPagerGestureLocks()
        // After an error the page is loaded again from page.url instead of reloading whatever
        // failed.
        if (currentPageStatus == WebStatus.ERROR) {
            loadPage()
            return
        }

        val webView = webView
        val currentUrl = webView?.url
        // With no current URL in the WebView there is nothing to reload, so the page is loaded
        // from scratch.
        if (currentUrl.isNullOrEmpty()) {
            loadPage()
            return
        }
        webView?.reload()
    }

    private fun openUrlInNewContainer(url: String) {
        val context = getContext() ?: return
        // Non-whitelisted URLs go to an external handler; whitelisted ones open through
        // openUrlInBrowser when an activity is available, and externally otherwise.
        if (!HostWhiteListHelper.isWhitelist(url)) {
            WebpageHelper.openUrlInExternal(context, url)
            return
        }
        getActivity()?.also { activity ->
            WebpageHelper.openUrlInBrowser(activity, url)
        } ?: WebpageHelper.openUrlInExternal(context, url)
    }

    private fun tryRefreshPage() {
        // A refresh already in progress is left alone.
        if (binding.refreshLayout.isRefreshing()) return
        clearContainerCanRefresh()
        releaseContainerPagerGestureLocks()
        // Scrolling to the top and clearing the override let the default refresh rule allow the
        // pull.
        webView?.scrollTo(0, 0)
        // Starts the refresh at once (delay 0, duration 5, drag rate 0.7) with animationOnly
        // false, so the refresh listener fires and reloadPage runs.
        binding.refreshLayout.autoRefresh(0, 5, 0.7f, false)
    }
}

private const val WEB_CONTAINER_GESTURE_LOG_TAG = "WebContainerGesture"

/**
 * Keys compared in setContainerPagerGestureLockSource; any other string changes no lock.
 */
private const val PAGER_LOCK_SOURCE_NATIVE_VERTICAL = "nativeVertical"

private const val PAGER_LOCK_SOURCE_H5 = "h5"
